/*
 * Tests the FPS meter and crosshair overlays from the booster fragment of MainActivity. With the
 * AdController enabled flag and overlay permission set, a switch starts its service; without the
 * flag a reward dialog opens, and without the permission the switch waits for the grant. The tests
 * then build the services with Robolectric so that their views are added to the window manager,
 * and windows() gives the newest one last. Each overlay's notification has a dismiss action that
 * AutoDismissReceiver handles: it clears the overlay's preference and stops its service. The
 * started and stopped services are read from queues that the helpers drain.
 */
package com.garderex.androbooster.fps;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garderex.androbooster.AutoDismissReceiver;
import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.utils.crosshair.Crosshair;
import com.garderex.androbooster.utils.crosshair.CrosshairMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdController;
import app.boost.ui.BoosterFragment;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    /**
     * Set by open(); every test calls open() before it uses this field or features.
     */
    private MainActivity activity;
    private BoosterFragment features;

    @Before
    public void setUp() {
        // Runs before each test, so flags and the overlay permission start from the same state.
        TestDevice.reset(2048);
    }

    /** Starts the FPS service on a display that draws a frame every 16 ms as the clock moves. */
    private static void createFpsService() {
        // Pausing the Choreographer with a 16 ms frame delay makes frame callbacks fire only as
        // the looper clock moves, one every 16 ms. This must happen before the service is created.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Robolectric.buildService(FPSMonitorService.class).create().startCommand(0, 1);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking rl2 switches the screen; idle() lets the fragment transaction commit before the
        // fragments are listed.
        activity.findViewById(R.id.rl2).performClick();
        TestDevice.idle();
        // This relies on BoosterFragment being second in the fragment manager's list.
        features = (BoosterFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private CompoundButton toggle(int id) {
        // Only the fragment's own view is searched, so the ids must belong to its layout.
        return features.requireView().findViewById(id);
    }

    private static List<View> windows() {
        // ShadowWindowManagerImpl keeps the views added through the window manager in order, so
        // the last one is the newest overlay.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static Intent started(Class<?> service) {
        Intent next;
        // Started services that are popped and do not match are thrown away; null means none of
        // the queued starts was for the service.
        while ((next = shadowOf(app()).getNextStartedService()) != null)
            if (next.getComponent().getClassName().equals(service.getName())) return next;
        return null;
    }

    private static void dismissFromNotification(int id) {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids 100 and 105 are the notifications of the FPS meter and the crosshair in the tests
        // below.
        Notification notification = shadowOf(notifications).getNotification(id);
        // The intent saved in the first action's PendingIntent is handed straight to
        // AutoDismissReceiver, the same way a tap on the action would deliver it.
        Intent dismiss = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        new AutoDismissReceiver().onReceive(app(), dismiss);
    }

    @Test
    public void fpsMonitorShowsTheMeasuredFrameRateUntilClosedFromItsNotification() {
        // The enabled flag and overlay permission are both set, so the switch is allowed to start
        // the meter.
        new AdController(app()).setEnabledFlag(true);
        TestDevice.setOverlay(true);
        open();
        toggle(R.id.fpsSwitch).setChecked(true);
        TestDevice.idle();
        assertNotNull(started(FPSMonitorService.class));

        // Starting the switch only queues the service, so the test builds it itself to get the
        // overlay window.
        createFpsService();
        TextView meter = windows().get(windows().size() - 1).findViewById(R.id.fpstv);
        // 125 steps of 16 ms move the clock 2 seconds, with one frame per step; the reading must
        // be above 30 and at most 60.
        for (int frame = 0; frame < 125; frame++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        float fps = Float.parseFloat(meter.getText().toString());
        assertTrue("fps " + fps, fps > 30 && fps <= 60);

        dismissFromNotification(100);
        // Dismissing the meter writes false for fps_mon_service; the default true makes the check
        // fail if nothing was written.
        assertFalse(app().getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("fps_mon_service", true));
        assertEquals(FPSMonitorService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unpaidUsersGetTheRewardDialog() {
        TestDevice.setOverlay(true);
        // Without the enabled flag, checking the switch turns it back off and opens an
        // AlertDialog.
        open();
        toggle(R.id.fpsSwitch).setChecked(true);
        assertFalse(toggle(R.id.fpsSwitch).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TestDevice.idle();
        // Even after idle() the service was never started.
        assertNull(started(FPSMonitorService.class));

        // With a crosshair running, its dialog stops the crosshair, not the FPS meter.
        ActivityManager.RunningServiceInfo crosshair = new ActivityManager.RunningServiceInfo();
        // ActivityManager is made to report a running CrosshairMonitorService, and the loop below
        // empties the stopped-service queue so that the next entry comes from this switch.
        crosshair.service = new ComponentName(app(), CrosshairMonitorService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(crosshair));
        while (shadowOf(app()).getNextStoppedService() != null) ;
        toggle(R.id.crosshairSwitch).setChecked(true);
        // The crosshair switch stops the running crosshair service.
        assertEquals(CrosshairMonitorService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void overlayGrantLetsThePendingSwitchStart() {
        new AdController(app()).setEnabledFlag(true);
        open();
        // The overlay permission is still missing, so checking the switch starts nothing.
        toggle(R.id.fpsSwitch).setChecked(true);
        TestDevice.idle();
        assertNull(started(FPSMonitorService.class));
        // Granting the permission and idling lets the pending switch finish: it stays checked,
        // starts the service and stores true.
        TestDevice.setOverlay(true);
        TestDevice.idle();
        assertTrue(toggle(R.id.fpsSwitch).isChecked());
        assertNotNull(started(FPSMonitorService.class));
        assertTrue(app().getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("fps_mon_service", false));
    }

    @Test
    public void crosshairSizesAreRestoredAndANewLineLengthReachesTheCrosshair() {
        // commit() writes the values at once, before open() reads them into the seek bars.
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit()
                .putInt("crosshair_radius", 35).putInt("crosshair_length", 100).commit();
        new AdController(app()).setEnabledFlag(true);
        TestDevice.setOverlay(true);
        open();
        SeekBar radius = features.requireView().findViewById(R.id.radiusSeekBar);
        SeekBar length = features.requireView().findViewById(R.id.lineLength);
        // A stored radius of 35 shows as progress 15, and a stored length of 100 shows as progress
        // 5.
        assertEquals(15, radius.getProgress());
        assertEquals(5, length.getProgress());

        toggle(R.id.crosshairSwitch).setChecked(true);
        TestDevice.idle();
        assertNotNull(started(CrosshairMonitorService.class));
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself to
        // save the value and restart the overlay.
        length.setProgress(10);
        shadowOf(length).getOnSeekBarChangeListener().onStopTrackingTouch(length);
        // One second lets the posted work run: the length is saved and the crosshair service is
        // stopped and started again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Progress 10 is saved as 105. Here, as in the restore above, the stored length and the
        // progress differ by 95 in both directions.
        assertEquals(105, app().getSharedPreferences("options", Context.MODE_PRIVATE).getInt("crosshair_length", 0));
        assertEquals(CrosshairMonitorService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertNotNull(started(CrosshairMonitorService.class));
    }

    @Test
    public void shapeAndColourPicksReachTheMeter() {
        new AdController(app()).setEnabledFlag(true);
        TestDevice.setOverlay(true);
        open();
        // The round option is picked first, then the colour view opens the picker; the click goes
        // to the second cell of the grid's second child.
        features.requireView().findViewById(R.id.roundOption).performClick();
        features.requireView().findViewById(R.id.colorView).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) picker.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        // Picking a colour closes the picker and stores the colour as a decimal string of a signed
        // int, so 0xFFE00032 is stored as "-2097102".
        assertFalse(picker.isShowing());
        String picked = app().getSharedPreferences("options", Context.MODE_PRIVATE).getString("fps_mon_color", "");
        assertEquals(String.valueOf(0xFFE00032), picked);

        // The meter built afterwards reads both picks: an oval background in the picked colour.
        createFpsService();
        View meterLayout = windows().get(windows().size() - 1).findViewById(R.id.meterLayout);
        GradientDrawable background = (GradientDrawable) meterLayout.getBackground();
        assertEquals(GradientDrawable.OVAL, background.getShape());
        assertEquals(0xFFE00032, background.getColor().getDefaultColor());
    }

    @Test
    public void crosshairShowsUntilClosedFromItsNotification() {
        new AdController(app()).setEnabledFlag(true);
        TestDevice.setOverlay(true);
        open();
        // The crosshair switch goes through the same checks as the FPS switch and starts
        // CrosshairMonitorService.
        toggle(R.id.crosshairSwitch).setChecked(true);
        TestDevice.idle();
        assertNotNull(started(CrosshairMonitorService.class));
        // Building the service directly adds its Crosshair view as the newest window.
        Robolectric.buildService(CrosshairMonitorService.class).create().startCommand(0, 1);
        assertTrue(windows().get(windows().size() - 1) instanceof Crosshair);

        dismissFromNotification(105);
        // Dismissing the crosshair writes false for crosshair_service and stops the service.
        assertFalse(app().getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("crosshair_service", true));
        assertEquals(CrosshairMonitorService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
