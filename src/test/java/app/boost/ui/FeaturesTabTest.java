/*
 * Drives the features tab of MainActivity. It covers the boost modes run through su commands, the
 * free ultra-boost limit with its premium dialog and rewarded ad, and the boost notification. It
 * also covers the switches gated on premium, usage access and a companion app. TestDevice.reset
 * runs before each test. Root, ad fill and payment are turned on per test through RootChecker,
 * MobileAds and PlayBilling. Results are read back from views, toasts, started intents,
 * notifications, ModeStore, AdController and the app database.
 */
package app.boost.ui;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.activities.NotificationActivity;
import com.garderex.androbooster.activities.PremiumInfoActivity;
import com.garderex.androbooster.appfocuser.BoosterService;
import com.garderex.androbooster.views.SpinnerActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdController;
import app.ads.CpuCommands;
import app.ads.ModeStore;
import app.ads.RootCommands;
import app.booster.AppDatabase;
import billing.PlayBilling;
import root.RootChecker;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTabTest {
    private MainActivity activity;
    private BoosterFragment features;

    @Before
    public void setUp() {
        TestDevice.reset(2048);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rl2 selects the features tab, which the fragment manager holds second, at index 1.
        activity.findViewById(R.id.rl2).performClick();
        TestDevice.idle();
        features = (BoosterFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private View view(int id) {
        return features.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void ultraBoost() throws Exception {
        view(R.id.ultra_game_mode).performClick();
        // Waits until the first ultra-mode su command has been issued, then idles the main looper
        // so the tab's updates after it are applied.
        TestDevice.awaitSu(CpuCommands.ultraCores[0]);
        TestDevice.idle();
    }

    @Test
    public void threeFreeUltraBoostsThenThePremiumDialog() throws Exception {
        RootChecker.setRooted(true);
        open();
        ultraBoost();
        // Mode 2 is what ModeStore holds after an ultra boost; 0 means no boost.
        assertEquals(2, new ModeStore(app()).readMode());
        assertEquals(app().getString(R.string.currentMode) + " " + app().getString(R.string.game), text(R.id.currentMode));
        assertEquals(View.VISIBLE, view(R.id.no_boost).getVisibility());
        assertTrue(TestDevice.suCommands().contains("stop mpdecision"));
        assertEquals(SpinnerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 85 is the boost notification, posted on a channel whose importance is above none.
        assertNotNull(shadowOf(notifications).getNotification(85));
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel("com.example.booster").getImportance());

        // The second and third free boosts; the fourth click below is refused with the premium
        // dialog.
        ultraBoost();
        ultraBoost();
        view(R.id.ultra_game_mode).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium instanceof AlertDialog && premium.isShowing());
        ((AlertDialog) premium).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestDevice.idle();
        // The ads stand-in had no ad to give.
        assertEquals(app().getString(R.string.rewardedAdWarning), ShadowToast.getTextOfLatestToast());
        assertEquals(PremiumInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh install starts the count at 1, and three boosts bring it to 4. The ad that never
        // came gave nothing back.
        assertEquals(4, new AdController(app()).getCount());
    }

    @Test
    public void aWatchedAdGivesThreeMoreBoosts() {
        // Lets the ad request return an ad so the reward path runs.
        MobileAds.setTestFill(true);
        RootChecker.setRooted(true);
        AdController count = new AdController(app());
        // Decreasing by -3 raises the count from 1 to 4, the point where the premium dialog
        // appears.
        count.decreaseCount(-3);
        open();
        view(R.id.ultra_game_mode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestDevice.idle();
        assertEquals(app().getString(R.string.usageRight), ShadowToast.getTextOfLatestToast());
        // The reward takes 3 off, so 4 becomes 1.
        assertEquals(1, new AdController(app()).getCount());
    }

    @Test
    public void withoutRootNoModeChanges() {
        open();
        for (int button : new int[]{R.id.ultra_game_mode, R.id.high_mode, R.id.no_boost}) {
            // Cleared each time so the toast checked is the one this click raised.
            ShadowToast.reset();
            view(button).performClick();
            assertEquals(app().getString(R.string.op), ShadowToast.getTextOfLatestToast());
        }
        // None of the three buttons changed the stored mode.
        assertEquals(0, new ModeStore(app()).readMode());
    }

    @Test
    public void highModeAndNoBoost() throws Exception {
        RootChecker.setRooted(true);
        // An earlier run found the block device.
        Files.write(new File(app().getFilesDir(), "def_dirs").toPath(), "mmcblk0".getBytes());
        open();
        // With nothing boosted, the off button only shows a toast.
        view(R.id.no_boost).performClick();
        assertEquals(app().getString(R.string.no_need_for_stop_something), ShadowToast.getTextOfLatestToast());

        view(R.id.high_mode).performClick();
        TestDevice.awaitSu(CpuCommands.highCores[0]);
        // The block device name read from def_dirs fills in the read-ahead path.
        TestDevice.awaitSu("echo 2048 > /sys/block/mmcblk0/queue/read_ahead_kb");
        TestDevice.idle();
        assertEquals(app().getString(R.string.currentMode) + " " + app().getString(R.string.high), text(R.id.currentMode));

        view(R.id.no_boost).performClick();
        // Turning the boost off issues the first reset command, stores mode 0 and hides the off
        // button.
        TestDevice.awaitSu(RootCommands.boostCommands[0]);
        assertEquals(0, new ModeStore(app()).readMode());
        assertEquals(View.GONE, view(R.id.no_boost).getVisibility());
    }

    @Test
    public void theBoostNotificationTurnsTheBoostOff() throws Exception {
        RootChecker.setRooted(true);
        open();
        ultraBoost();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification boost = shadowOf(notifications).getNotification(85);
        // The notification's first action holds a PendingIntent, and its saved intent opens
        // NotificationActivity.
        Intent off = shadowOf(boost.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), off.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, off).setup();
        TestDevice.awaitSu(RootCommands.boostCommands[0]);
        // Idles inside the condition so the main-thread work queued after the su run can clear the
        // notification.
        TestDevice.await(() -> {
            TestDevice.idle();
            return shadowOf(notifications).getAllNotifications().isEmpty();
        });
        assertEquals(0, new ModeStore(app()).readMode());
    }

    @Test
    public void infoIconsExplainTheirFeature() {
        open();
        view(R.id.fpsInfoView).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The info dialog uses one layout, filled with the feature's title and its description.
        assertEquals(app().getString(R.string.phoneFPS), ((TextView) info.findViewById(R.id.permDescription)).getText().toString());
        assertEquals("FPS Monitor", ((TextView) info.findViewById(R.id.dialogHeader)).getText().toString());
    }

    @Test
    public void fastAppKillingNeedsPremiumAndUsageAccess() {
        open();
        ((CompoundButton) view(R.id.fakSwitch)).setChecked(true);
        // Without premium the switch turns itself back off and the premium screen opens.
        assertFalse(((CompoundButton) view(R.id.fakSwitch)).isChecked());
        assertEquals(PremiumInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Bought on the premium screen, the open tab takes it.
        PlayBilling.setPaidForTest(true);
        // setPaidForTest makes the purchase succeed at once when the buy button is pressed.
        Robolectric.buildActivity(PremiumInfoActivity.class).setup().get().findViewById(R.id.buyPremiumButton).performClick();
        TestDevice.idle();
        TestDevice.setUsageAccess(false);
        ((CompoundButton) view(R.id.fakSwitch)).setChecked(true);
        // With premium but without usage access, the option stays off and a dialog asks for the
        // access.
        assertFalse(new AdController(app()).isFastAppKillingEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TestDevice.setUsageAccess(true);
        ((CompoundButton) view(R.id.fakSwitch)).setChecked(true);
        TestDevice.idle();
        // With both premium and usage access, the option is saved and BoosterService is started.
        assertTrue(new AdController(app()).isFastAppKillingEnabled());
        assertEquals(BoosterService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void whitelistKeepsOnlyThePickedApps() {
        TestDevice.installApp("org.mail", "Mail", false);
        TestDevice.installApp("org.maps", "Maps", false);
        TestDevice.installApp("org.notes", "Notes", false);
        open();
        // The same database file name and version that the app opens.
        AppDatabase db = new AppDatabase(app(), "apps-stats.db", null, 8);
        // Stored before the second open so the tab reads these two apps as whitelisted.
        db.setLiveAppForAll(new ArrayList<>(List.of("org.mail", "org.maps")), true);
        open();
        view(R.id.livelistButton).performClick();
        TestDevice.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.findViewById(R.id.selectorRV);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 4000);
        // Mail and Maps come preselected; Mail is taken out and Notes put in.
        for (int i = 0; i < choices.getChildCount(); i++) {
            String label = ((TextView) choices.getChildAt(i).findViewById(R.id.app_name_tv2)).getText().toString();
            if (label.equals("Mail") || label.equals("Notes"))
                choices.getChildAt(i).findViewById(R.id.selectorLayout).performClick();
        }
        picker.findViewById(R.id.done).performClick();
        // Done saves the picked set: Maps kept, Mail removed and Notes added.
        assertEquals(List.of("org.maps", "org.notes"), db.getLiveAppPackageNames());
    }

    @Test
    public void autoConnectionBoostingNeedsTheCompanionApp() {
        open();
        CompoundButton connection = (CompoundButton) view(R.id.boostConnectionSwitch);
        connection.setChecked(true);
        // Without the companion package the switch refuses, a notice shows and the button opens
        // the package's store page.
        assertFalse(connection.isChecked());
        assertEquals(View.VISIBLE, view(R.id.requiresOptimalConnectText).getVisibility());
        view(R.id.openOptimalConnect).performClick();
        assertEquals("market://details?id=com.lineware.opticonnect", shadowOf(app()).getNextStartedActivity().getDataString());

        TestDevice.installApp("com.lineware.opticonnect", "OptimalConnect", false);
        // Once the package is installed, the switch holds and its preference is saved; the button
        // then launches the app.
        connection.setChecked(true);
        assertTrue(app().getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("auto_boost_oc", false));
        view(R.id.openOptimalConnect).performClick();
        assertEquals("com.lineware.opticonnect", shadowOf(app()).getNextStartedActivity().getPackage());
    }
}
