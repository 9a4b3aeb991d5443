/*
 * Checks how a boost watches the foreground app. A service or receiver starts a watch on a game,
 * TestDevice.foreground changes the reported foreground package, and ShadowLooper moves the
 * main-looper clock so that the timed checks run. Leaving the game starts a countdown shown in
 * toasts. When the countdown ends, BoostingStopperActivity starts with the game's package in
 * "app". The stopper helper drains the queue of started activities, so each call uses up what it
 * skips, and a later call sees only newer starts.
 */
package com.garderex.androbooster.appfocuser;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.garderex.androbooster.GameReceiver;
import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.activities.BoostingAppActivity;
import com.garderex.androbooster.activities.BoostingStopperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ads.AdController;
import app.booster.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class BoostWatchTest {
    /**
     * The package that every test treats as the boosted game.
     */
    private static final String GAME = "com.supercell.clash";

    @Before
    public void setUp() {
        TestDevice.reset(2048);
        // Two apps are installed: the game and a second app for the user to switch to.
        TestDevice.installApp(GAME, "Clash", false);
        TestDevice.installApp("org.mail", "Mail", false);
    }

    private static void seconds(int seconds) {
        // Runs every main-looper task that falls due within the given span, so repeating polls and
        // countdown steps run in order.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static Intent stopper() {
        Intent next;
        // Intents that are popped and do not target BoostingStopperActivity are thrown away; null
        // means the queue ran empty first.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null)
            if (next.getComponent() != null && BoostingStopperActivity.class.getName().equals(next.getComponent().getClassName()))
                return next;
        return null;
    }

    private static String countdown(int left) {
        // The toast is two strings around the seconds left; countdown(3) gives the
        // boostingWillBeStopped text, a space, 3, a space, then the boostingStopPartTwo text.
        return app().getString(R.string.boostingWillBeStopped) + " " + left + " " + app().getString(R.string.boostingStopPartTwo);
    }

    @Test
    public void manualBoostWatchEndsFiveSecondsAfterLeavingTheGame() {
        // The "pn" extra names the game to watch; startCommand(0, 1) passes flags 0 and start id
        // 1.
        Robolectric.buildService(ManuelBoostingService.class, new Intent().putExtra("pn", GAME)).create().startCommand(0, 1);
        // The notification takes the game icon's colour.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 21 is the service's notification. Its colour is compared within 8 on each
        // channel rather than exactly.
        int color = shadowOf(notifications).getNotification(21).color;
        assertEquals(200, Color.red(color), 8);
        assertEquals(30, Color.green(color), 8);
        TestDevice.foreground(GAME);
        seconds(2);
        // Two seconds after switching to the game, the user switches to the other app, which
        // starts the countdown.
        TestDevice.foreground("org.mail");
        seconds(3);
        // Three seconds after leaving, no stopper has started yet, and the latest toast shows 3
        // seconds left.
        assertNull(stopper());
        assertEquals(countdown(3), ShadowToast.getTextOfLatestToast());
        // Five more seconds pass the end of the countdown. The stopper then carries the game in
        // "app" and also has a "time" extra.
        seconds(5);
        Intent stopper = stopper();
        assertEquals(GAME, stopper.getStringExtra("app"));
        assertTrue(stopper.hasExtra("time"));
    }

    @Test
    public void gameReceiverDoesTheSame() {
        // GameReceiver gets the same "pn" extra as the service and starts the same watch without
        // any service being built.
        new GameReceiver().onReceive(app(), new Intent().putExtra("pn", GAME));
        TestDevice.foreground("org.mail");
        // Eight seconds in the other app is enough for the whole countdown, so the last toast
        // shows 0.
        seconds(8);
        assertEquals(GAME, stopper().getStringExtra("app"));
        assertEquals(countdown(0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualBoostHandedToTheServiceEndsWithAutoBoostOff() {
        // The service runs only for fast app killing.
        new AdController(app()).setFastAppKillingEnabled(true);
        // The service is started only after the fast-killing flag is set.
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        // A manual boost reaches the running service through its receiver, with the game's package
        // and a start time of now.
        new BoosterService.ManualBoostReceiver().onReceive(app(), new Intent()
                .putExtra("manualBoost", true).putExtra("packageName", GAME).putExtra("timeStart", System.currentTimeMillis()));
        TestDevice.foreground(GAME);
        seconds(2);
        TestDevice.foreground("org.mail");
        seconds(2);
        // A look at the booster app halts the countdown; the next app left for starts it again.
        TestDevice.foreground(app().getPackageName());
        // Two seconds on the booster's own screen pass without a stopper.
        seconds(2);
        TestDevice.foreground("org.mail");
        // After the second switch to the other app, eight seconds give a full countdown and the
        // stopper for the game.
        seconds(8);
        assertEquals(GAME, stopper().getStringExtra("app"));
    }

    @Test
    public void aDestroyedServiceWatchesNoMore() {
        // Puts the game in apps-stats.db with both trailing flags true, as the auto-boost test
        // below does, so the service would boost it if it were still running.
        new AppDatabase(app(), "apps-stats.db", null, 8).addApp(GAME, "Clash", "0", "0", true, true);
        new AdController(app()).setBoosterEnabled(true);
        // The service is destroyed right after its first start command.
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1).destroy();
        TestDevice.foreground(GAME);
        seconds(2);
        // Two seconds with the game in front start no activity at all, so nothing is still polling
        // after destroy.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void autoBoostServiceBoostsMarkedGamesAndKillsTheAppLeft() {
        new AppDatabase(app(), "apps-stats.db", null, 8).addApp(GAME, "Clash", "0", "0", true, true);
        AdController flags = new AdController(app());
        // Both flags are set before the service is created.
        flags.setBoosterEnabled(true);
        flags.setFastAppKillingEnabled(true);
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);

        TestDevice.foreground(GAME);
        // Two seconds after the game comes to the front, the service shows the initBoosting toast
        // and starts BoostingAppActivity.
        seconds(2);
        assertEquals(app().getString(R.string.initBoosting), ShadowToast.getTextOfLatestToast());
        Intent boost = shadowOf(app()).getNextStartedActivity();
        assertEquals(BoostingAppActivity.class.getName(), boost.getComponent().getClassName());
        // autoFocus marks a boost that the service started on its own.
        assertTrue(boost.getBooleanExtra("autoFocus", false));

        // Leaving for a moment and coming back keeps the boost.
        TestDevice.foreground("org.mail");
        // ShadowActivityManager records the package passed to killBackgroundProcesses; here that
        // is the game, two seconds after the user left it.
        seconds(2);
        assertEquals(GAME, shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        TestDevice.foreground(GAME);
        // Coming back to the game cancels the countdown, so even six seconds later no stopper has
        // started.
        seconds(6);
        assertNull(stopper());

        TestDevice.foreground("org.mail");
        // Leaving again starts a new countdown, and after eight seconds the stopper names the
        // game.
        seconds(8);
        assertEquals(GAME, stopper().getStringExtra("app"));
    }
}
