/*
 * Tests BoostingStopperActivity, opened with a package in "app" and the boost length in
 * milliseconds in "time". It shows the app name and the duration, undoes the root tuning with a -1
 * call, and turns master sync back on. Ads appear unless the premium flag is set. cachedAdConfig
 * writes the private file "cp" that the ad code uses when the config server is unreachable; "p:1"
 * is taken to mean every time.
 */
package com.garderex.androbooster.activities;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import app.ads.AdController;
import root.RootChecker;

@RunWith(RobolectricTestRunner.class)
public class BoostingStopperActivityTest {
    private static final String GAME = "com.supercell.clash";

    @Before
    public void setUp() {
        TestDevice.reset(2048);
        TestDevice.installApp(GAME, "Clash", false);
    }

    private static BoostingStopperActivity stop(long timeMs) {
        Intent intent = new Intent(app(), BoostingStopperActivity.class).putExtra("app", GAME).putExtra("time", timeMs);
        return Robolectric.buildActivity(BoostingStopperActivity.class, intent).setup().get();
    }

    private static String text(BoostingStopperActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void cachedAdConfig(String config) throws Exception {
        try (FileOutputStream out = app().openFileOutput("cp", Context.MODE_PRIVATE)) {
            out.write(config.getBytes());
        }
    }

    @Test
    public void stopperShowsTheBoostAndUndoesIt() throws Exception {
        RootChecker.setRooted(true);
        ContentResolver.setMasterSyncAutomatically(false);
        // 3,723,000 ms is 3,723 s: 3,600 s give 1 hour, 120 s give 2 minutes and 3 seconds remain,
        // hence the text two lines below.
        BoostingStopperActivity activity = stop(3_723_000L);
        assertEquals("Clash " + app().getString(R.string.hasBeenBoosted), text(activity, R.id.infoText));
        assertEquals("Boosted for 1 hours 2 minutes 3 seconds ", text(activity, R.id.timeTv));
        // The -1 argument reverses the value 1 sent when the boost started.
        TestDevice.awaitSu("service call activity 42 i32 -1");
        // Sync was turned off above, so this waits until the stopper turns it back on.
        TestDevice.await(ContentResolver::getMasterSyncAutomatically);

        activity.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeTextLeavesOutEmptyHoursAndMinutes() {
        // 125,000 ms gives 2 minutes 5 seconds with the zero hours left out; 10,000 ms leaves out
        // both hours and minutes. The trailing space is part of the text.
        assertEquals("Boosted for 2 minutes 5 seconds ", text(stop(125_000L), R.id.timeTv));
        assertEquals("Boosted for 10 seconds ", text(stop(10_000L), R.id.timeTv));
    }

    @Test
    public void unpaidUsersGetTheInterstitialAtTheConfiguredFrequency() throws Exception {
        MobileAds.setTestFill(true);
        // The config server can't be reached here: the cached config says every time.
        cachedAdConfig("p:1");
        int shown = InterstitialAd.getShowCount();
        BoostingStopperActivity activity = stop(10_000L);
        // Idles inside each poll so main-looper callbacks from ad loading can run between checks.
        TestDevice.await(() -> {
            TestDevice.idle();
            return InterstitialAd.getShowCount() > shown;
        });
        assertTrue(((AdView) activity.findViewById(R.id.banner)).isLoaded());
    }

    @Test
    public void premiumUsersSeeNoAds() throws Exception {
        MobileAds.setTestFill(true);
        cachedAdConfig("p:1");
        // Sets the flag this test treats as premium, after which the banner must be gone and no
        // interstitial shown.
        new AdController(app()).setEnabledFlag(true);
        int shown = InterstitialAd.getShowCount();
        BoostingStopperActivity activity = stop(10_000L);
        // Waits briefly, then drains the looper, so any ad work would have had its chance before
        // the absence checks.
        Thread.sleep(300);
        TestDevice.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(shown, InterstitialAd.getShowCount());
    }
}
