/*
 * Drives the premium screen and the settings dialog of MainActivity under Robolectric, and checks
 * what each user action leaves behind in toasts, shared preferences, started activities and
 * component states. Each test starts with TestDevice.reset(2048). Billing answers are posted to
 * the main looper, so every buy or restore click is followed by TestDevice.idle() before any
 * assertion. Settings rows come from settingsRow, which opens a new dialog on every call.
 */
package com.garderex.androbooster.activities;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdController;
import billing.PlayBilling;
import root.RootChecker;

@RunWith(RobolectricTestRunner.class)
public class PremiumAndSettingsTest {

    @Before
    public void setUp() {
        TestDevice.reset(2048);
    }

    @Test
    public void premiumScreenListsFiveFeaturesAndBuyingLeavesTheAppUnpaid() {
        // setup() takes the activity through create, start and resume, so the features list
        // already has its adapter.
        PremiumInfoActivity premium = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
        ListAdapter features = ((ListView) premium.findViewById(R.id.featuresList)).getAdapter();
        // The first row's header must hold the FPS feature string, which fixes the order of the
        // rows as well as their count.
        assertEquals(5, features.getCount());
        View first = features.getView(0, null, null);
        assertEquals(premium.getString(R.string.featureFps), ((TextView) first.findViewById(R.id.contentHeader)).getText().toString());

        // No paid answer has been set, so purchase reports unpaid on a later main-looper turn;
        // idle() runs that turn before the asserts.
        premium.findViewById(R.id.buyPremiumButton).performClick();
        TestDevice.idle();
        assertFalse(new AdController(premium).isEnabled());
        // The toast is read after idle() because the unpaid answer is what shows it.
        assertEquals(premium.getString(R.string.purchaseNotDone), ShadowToast.getTextOfLatestToast());
        // Restore gets the same unpaid answer: the AdController flag stays false and the screen
        // stays open.
        premium.findViewById(R.id.restoreButton).performClick();
        TestDevice.idle();
        assertFalse(new AdController(premium).isEnabled());
        assertFalse(premium.isFinishing());
    }

    @Test
    public void paidAnswerTurnsPremiumOn() {
        // PlayBilling reads this flag when the posted answer runs, not when purchase is called, so
        // it only has to be set before idle().
        PlayBilling.setPaidForTest(true);
        PremiumInfoActivity premium = Robolectric.buildActivity(PremiumInfoActivity.class).setup().get();
        premium.findViewById(R.id.buyPremiumButton).performClick();
        TestDevice.idle();
        // A paid answer sets the AdController flag and closes the premium screen.
        assertTrue(new AdController(premium).isEnabled());
        assertTrue(premium.isFinishing());
    }

    /** The settings list as MainActivity shows it; row is 0 to 3. */
    private static SwitchCompat settingsRow(MainActivity activity, int row) {
        // Clicking the button opens a new dialog each time, and getLatestDialog picks that one, so
        // two calls never share rows.
        activity.findViewById(R.id.settingsButton).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.settingsList);
        // Checking for four rows guards the indexes 0 to 3 that the tests pass in.
        assertEquals(4, list.getAdapter().getCount());
        return list.getAdapter().getView(row, null, list).findViewById(R.id.settingsSwitch);
    }

    private static MainActivity main() {
        // setup() brings MainActivity to resumed, so the settings button is laid out and
        // clickable.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void ultraBoostingOnGameStartNeedsRoot() {
        MainActivity activity = main();
        SwitchCompat ultra = settingsRow(activity, 3);
        // Row 3 on a device that is not rooted: the switch turns itself back off and shows the
        // runUltraOnGame toast.
        ultra.setChecked(true);
        assertFalse(ultra.isChecked());
        assertEquals(activity.getString(R.string.runUltraOnGame), ShadowToast.getTextOfLatestToast());
        // contains() is used, not getBoolean, so the test also fails if a false value is written
        // for ultra_wg.
        assertFalse(activity.getSharedPreferences("options", Context.MODE_PRIVATE).contains("ultra_wg"));

        RootChecker.setRooted(true);
        // The same switch object is checked again after root is granted; this time the value
        // sticks and ultra_wg is stored as true.
        ultra.setChecked(true);
        assertTrue(activity.getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("ultra_wg", false));
    }

    @Test
    public void monitorsOnBootNeedPremium() {
        MainActivity activity = main();
        SwitchCompat fpsOnBoot = settingsRow(activity, 1);
        // Row 1 without premium turns itself back off and opens PremiumInfoActivity instead of
        // saving the option.
        fpsOnBoot.setChecked(true);
        assertFalse(fpsOnBoot.isChecked());
        assertEquals(PremiumInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean("fps_mon_boot", false));
    }

    @Test
    public void gamesShortcutSwitchesTheAlias() {
        // The shortcut row enables or disables this alias component, and PackageManager reports
        // its enabled state.
        ComponentName alias = new ComponentName(app(), "com.garderex.androbooster.AliasGamesActivity");
        SwitchCompat shortcut = settingsRow(main(), 0);
        // On the default test brand the shortcut row starts out checked.
        assertTrue(shortcut.isChecked());
        shortcut.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager().getComponentEnabledSetting(alias));
        shortcut.setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager().getComponentEnabledSetting(alias));

        // A new MainActivity and dialog are built after the brand is changed, so the row is set up
        // under the new brand.
        ShadowBuild.setBrand("Redmi");
        SwitchCompat redmi = settingsRow(main(), 0);
        assertFalse(redmi.isChecked());
        redmi.setChecked(true);
        // On this brand the switch starts off and will not turn on; it shows the
        // urDeviceIsNotSupported toast.
        assertFalse(redmi.isChecked());
        assertEquals(app().getString(R.string.urDeviceIsNotSupported), ShadowToast.getTextOfLatestToast());
    }
}
