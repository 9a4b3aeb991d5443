/*
 * Tests BoostingAppActivity, which is opened with the package to boost in the "app" extra. The
 * activity shows a label and logs two analytics events. After looper time passes, it kills other
 * background apps, launches the target, starts ManuelBoostingService to watch it and finishes.
 * setUp builds a device with 2 GB free and three installed apps, and running() fills the activity
 * manager's service and process lists. Other tests cover handing the boost to an already running
 * BoosterService by broadcast, launcher mode going home with result 301, and su tuning that
 * happens only with the "ultra_wg" option and root.
 */
package com.garderex.androbooster.activities;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.appfocuser.BoosterService;
import com.garderex.androbooster.appfocuser.ManuelBoostingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.RootCommands;
import root.RootChecker;

@RunWith(RobolectricTestRunner.class)
public class BoostingAppActivityTest {
    private static final String GAME = "com.supercell.clash";

    @Before
    public void setUp() {
        TestDevice.reset(2048);
        TestDevice.installApp(GAME, "Clash", false);
        TestDevice.installApp("org.mail", "Mail", false);
        TestDevice.installApp("com.android.phone", "Phone", true);
    }

    private static ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Services and processes that run in the background, one per package. */
    private static void running(String... packages) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            // The app's own package gets a BoosterService component, which is how a running
            // booster is simulated; every other package gets an invented .Sync service.
            service.service = new ComponentName(pkg, pkg.equals(app().getPackageName()) ? BoosterService.class.getName() : pkg + ".Sync");
            services.add(service);
            // Pids are numbered by position: 1000 for the first package, 1001 for the second, and
            // so on.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + processes.size(), new String[]{pkg}));
        }
        activityManager().setServices(services);
        activityManager().setProcesses(processes);
    }

    private static BoostingAppActivity boost(Intent intent) {
        return Robolectric.buildActivity(BoostingAppActivity.class, intent).setup().get();
    }

    @Test
    public void boostKillsOthersLaunchesTheGameAndWatchesIt() {
        // Only Mail may be killed: Google services are excluded, the phone is a system app.
        running("org.mail", "com.google.android.gms", "com.android.phone", GAME);
        // Snapshot of events already logged, so only the ones this boost adds are compared at the
        // end.
        List<String> before = FirebaseAnalytics.getInstance(app()).getLoggedEvents();
        BoostingAppActivity activity = boost(new Intent(app(), BoostingAppActivity.class).putExtra("app", GAME));
        assertEquals("Clash " + app().getString(R.string.boost),
                ((TextView) activity.findViewById(R.id.boostingAppNameTV)).getText().toString());
        List<String> events = FirebaseAnalytics.getInstance(app()).getLoggedEvents();
        assertEquals(List.of("connection_boosting", "boosting_app"), events.subList(before.size(), events.size()));

        // Advances five seconds of looper time so the activity's delayed kill, launch and finish
        // run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getPackage());
        Intent watch = shadowOf(activity).getNextStartedService();
        assertEquals(ManuelBoostingService.class.getName(), watch.getComponent().getClassName());
        assertEquals(GAME, watch.getStringExtra("pn"));
        // Robolectric records the last package passed to killBackgroundProcesses; Mail must be it,
        // not gms, the phone or the game.
        assertEquals("org.mail", activityManager().getBackgroundPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runningBoosterServiceGetsTheManualBoost() {
        // Only the app's own package is running, so a BoosterService appears active.
        running(app().getPackageName());
        boost(new Intent(app(), BoostingAppActivity.class).putExtra("app", GAME));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The boost goes out as a broadcast to ManualBoostReceiver carrying the package, and no
        // watching service is started.
        Intent manual = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(BoosterService.ManualBoostReceiver.class.getName(), manual.getComponent().getClassName());
        assertEquals(GAME, manual.getStringExtra("packageName"));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void launcherModeGoesHome() {
        BoostingAppActivity activity = boost(new Intent(app(), BoostingAppActivity.class)
                .putExtra("launcher", true).putExtra("app", app().getPackageName()));
        assertEquals(app().getString(R.string.your_device),
                ((TextView) activity.findViewById(R.id.boostingAppNameTV)).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        // Launcher mode targets the app itself, shows the your_device label, goes home and
        // finishes with result code 301.
        assertEquals(301, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void ultraOnGameStartTunesThroughSuWithRoot() throws Exception {
        // commit() writes synchronously, so the option is stored before the activity reads it.
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("ultra_wg", true).commit();
        RootChecker.setRooted(true);
        // Sync is turned on first so the boost can be seen switching it off.
        ContentResolver.setMasterSyncAutomatically(true);
        boost(new Intent(app(), BoostingAppActivity.class).putExtra("app", GAME));
        // The su commands run off the main thread; awaitSu polls the su log for up to five seconds
        // until each appears.
        TestDevice.awaitSu(RootCommands.SYSTEM_TUNING[0]);
        TestDevice.awaitSu("service call activity 42 i32 1");
        assertFalse(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void withoutRootNothingGoesToSu() throws Exception {
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("ultra_wg", true).commit();
        boost(new Intent(app(), BoostingAppActivity.class).putExtra("app", GAME));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // An absence cannot be awaited, so a short sleep gives any background thread time to write
        // before the log is checked.
        Thread.sleep(300);
        assertFalse(TestDevice.suCommands().contains(RootCommands.SYSTEM_TUNING[0]));
    }
}
