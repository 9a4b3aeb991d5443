/*
 * Tests the first-run path. EnterActivity routes by the "first_open" option; Splash starts
 * StarterService and pages from the intro to the permission page. StarterService answers the
 * grants by starting Splash and then ReadyToUse, and ReadyToUse leads to MainActivity. Permissions
 * are switched through TestDevice's shadows, which the app reads.
 */
package com.garderex.androbooster.activities;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garderex.androbooster.R;
import com.garderex.androbooster.StarterService;
import com.garderex.androbooster.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() {
        TestDevice.reset(2048);
    }

    /**
     * StarterService has no activity to query, so the activities it starts are read from the
     * application.
     */
    private static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void laterLaunchOpensMainScreen() {
        // A stored false marks a returning user: EnterActivity goes straight to MainActivity and
        // finishes.
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("first_open", false).commit();
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(enter.isFinishing());
    }

    @Test
    public void splashAsksForTheOverlayBeforeUsageAccess() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(StarterService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        ViewPager pager = splash.findViewById(R.id.pager);
        View next = splash.findViewById(R.id.nextButton);

        // The first tap moves the pager from the intro to page 1.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        splash.findViewById(R.id.questionMark).performClick();
        TextView why = ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView);
        assertEquals(splash.getString(R.string.whyWeNeedAccessibility), why.getText().toString());
        // Without overlay permission, next only animates the description and starts nothing.
        next.performClick();
        assertNotNull(splash.findViewById(R.id.permissionDescription).getAnimation());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once overlay is granted, the same tap opens usage access settings, so overlay is always
        // asked first.
        TestDevice.setOverlay(true);
        next.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void starterServiceFollowsTheGrants() {
        TestDevice.setUsageAccess(false);
        Robolectric.buildService(StarterService.class).create();
        // The grant made after the service was created is what makes it start Splash, with
        // draw_perm set.
        TestDevice.setOverlay(true);
        Intent splash = nextActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("draw_perm", false));

        // Granting usage access next leads to ReadyToUse and stores first_open as false.
        TestDevice.setUsageAccess(true);
        assertEquals(ReadyToUse.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(app().getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("first_open", true));
    }

    @Test
    public void overlayGrantReopensSplashOnThePermissionPage() {
        // With draw_perm, Splash opens on page 1 and shows doneAnim once the looper has run its
        // posted work.
        Intent intent = new Intent(app(), Splash.class).putExtra("draw_perm", true);
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        TestDevice.idle();
        assertEquals(1, ((ViewPager) splash.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.doneAnim).getVisibility());
    }

    @Test
    public void readyToUseLeadsToMainScreen() {
        ReadyToUse ready = Robolectric.buildActivity(ReadyToUse.class).setup().get();
        // The start button opens MainActivity and finishes ReadyToUse.
        ready.findViewById(R.id.startButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ready).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ready.isFinishing());
    }
}
