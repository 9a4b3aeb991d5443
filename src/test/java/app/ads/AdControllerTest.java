/*
 * Checks AdController's ad pacing and its stored state under Robolectric. Each showAds run builds
 * a fresh controller for every call, so any pattern across calls must come from state kept in the
 * app's files, not in one object. The last test reads the "pur" file directly.
 */
package app.ads;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private static boolean showAd(AdController controller) throws InterruptedException {
        // Runs the suspending showAd to completion on the test thread through runBlocking and
        // returns its answer.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> controller.showAd(continuation));
    }

    private static List<Boolean> showAds(int times) throws InterruptedException {
        List<Boolean> shown = new ArrayList<>();
        // A new controller each time, so the pattern asserted below has to survive construction.
        for (int i = 0; i < times; i++) shown.add(showAd(new AdController(app())));
        return shown;
    }

    @Test
    public void withoutServerOrCacheEveryThirdBoostEndShowsAnAd() throws Exception {
        assertEquals(List.of(false, false, true, false, false, true), showAds(6));
    }

    @Test
    public void cachedConfigDecides() throws Exception {
        // The cached config is written before any controller exists. With "r:0" no ad shows in
        // three runs; with "p:2" every second run of four shows one.
        try (FileOutputStream out = app().openFileOutput("cp", Context.MODE_PRIVATE)) {
            out.write("r:0".getBytes());
        }
        assertEquals(List.of(false, false, false), showAds(3));
        try (FileOutputStream out = app().openFileOutput("cp", Context.MODE_PRIVATE)) {
            out.write("p:2".getBytes());
        }
        assertEquals(List.of(false, true, false, true), showAds(4));
    }

    @Test
    public void premiumAndCountAreStoredEncrypted() throws Exception {
        AdController controller = new AdController(app());
        assertFalse(controller.isEnabled());
        // A fresh install starts at 1. Two increments and one decrease leave 2, which the next
        // controller reads back.
        assertEquals(1, controller.getCount());
        controller.incrementCount();
        controller.incrementCount();
        controller.decreaseCount(1);
        controller.setEnabledFlag(true);

        AdController later = new AdController(app());
        assertTrue(later.isEnabled());
        assertEquals(2, later.getCount());
        String stored = new String(Files.readAllBytes(new File(app().getFilesDir(), "pur").toPath()));
        // The stored premium flag must not be the plain text of the boolean.
        assertNotEquals("true", stored);
        assertFalse(stored.contains("true"));
    }
}
