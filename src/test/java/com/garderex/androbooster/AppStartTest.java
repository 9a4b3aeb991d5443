/*
 * Drives the app's cold start in Robolectric. EnterActivity is built, and the intent it starts
 * must name Splash; Splash is then built from that same intent, so it receives whatever extras
 * EnterActivity set. After the main looper is advanced three seconds, the test checks that the
 * slogan sits below the title. It then prints every visible text found by a depth-first walk of
 * the decor view and draws that view into a PNG. Native graphics mode is what makes the drawing
 * yield real pixels.
 */
package com.garderex.androbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderex.androbooster.activities.EnterActivity;
import com.garderex.androbooster.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: EnterActivity launched as Android would on a first run, then the screen it opens.
 * Prints that screen's visible texts and writes target/start-screen.png (the README's start
 * command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunOpensSplash() throws Exception {
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // Holds the intent EnterActivity fired during setup; if none was started this is null and
        // the next line fails with a NullPointerException.
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(Splash.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The welcome page slides down and fades in over two seconds: the screen as it shows after.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View title = screen.findViewById(R.id.titleApp);
        // The slogan's top must be at or below the title's bottom, e.g. a title at y=100 with
        // height 40 needs the slogan at y≥140.
        assertTrue(screen.findViewById(R.id.sloganTextView).getY() >= title.getY() + title.getHeight());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts);

        // Uses the size left by layout; Bitmap.createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Runs before the visibility check, so even skipped views lose any attached animation
        // before the root is drawn below.
        view.clearAnimation();
        // getGlobalVisibleRect is false when the view is clipped fully out of the window; such
        // views and their whole subtree are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped; each other text goes on its own line, indented two spaces, in
        // tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
