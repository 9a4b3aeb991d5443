/*
 * Tests MainActivity's tabs, dark theme, back handling and permission prompts. launch() builds the
 * activity and drains the main looper so posted fragment transactions finish. shown() returns the
 * single unhidden fragment, or null if all are hidden. The dark theme is stored through
 * ThemeStore, so a second activity built afterwards picks it up on creation.
 */
package com.garderex.androbooster.activities;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ads.ThemeStore;
import app.boost.ui.BatteryFragment;
import app.boost.ui.BoosterFragment;
import app.boost.ui.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestDevice.reset(2048);
    }

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestDevice.idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (!fragment.isHidden()) {
                // Fails if more than one fragment is visible at once.
                assertNull("one tab at a time", visible);
                visible = fragment;
            }
        return visible;
    }

    @Test
    public void tabTapShowsItsFragment() {
        MainActivity activity = launch(null);
        assertTrue(shown(activity) instanceof MainFragment);
        // rl2 shows BoosterFragment and rl3 shows BatteryFragment; idling after each click lets
        // the switch take effect.
        activity.findViewById(R.id.rl2).performClick();
        TestDevice.idle();
        assertTrue(shown(activity) instanceof BoosterFragment);
        activity.findViewById(R.id.rl3).performClick();
        TestDevice.idle();
        assertTrue(shown(activity) instanceof BatteryFragment);
    }

    @Test
    public void darkThemeChosenInSettingsReachesMainFlag() {
        // Built without idling; under the default theme mainFlag starts false.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(controller.get().mainFlag);
        controller.get().findViewById(R.id.settingsButton).performClick();
        // optionThree in the settings dialog stores the dark theme at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.optionThree).performClick();
        assertTrue(new ThemeStore(app()).isDarkTheme());

        // A fresh activity reads the stored theme: mainFlag is true and the home top bar is black.
        MainActivity dark = launch(null);
        assertTrue(dark.mainFlag);
        MainFragment home = (MainFragment) shown(dark);
        assertEquals(Color.BLACK, ((ColorDrawable) home.binding.topBar.getBackground()).getColor());
    }

    @Test
    public void backCollapsesAnExpandedCardBeforeLeaving() {
        MainActivity activity = launch(null);
        MainFragment home = (MainFragment) shown(activity);
        // The first back press only collapses the expanded card; the second one finishes the
        // activity.
        home.binding.expandView.performClick();
        assertTrue(home.isTopCardExpanded());
        activity.onBackPressed();
        assertFalse(home.isTopCardExpanded());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageAccessPromptOpensTheSettings() {
        // Overlay is granted and usage access is denied, so usage access is the missing permission
        // the switch runs into.
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("first_loading", false).commit();
        TestDevice.setOverlay(true);
        TestDevice.setUsageAccess(false);
        MainActivity activity = launch(null);
        // With usage access ignored, isAccessibilityGranted reports false.
        assertFalse(activity.isAccessibilityGranted());
        // The auto boost switch needs usage access: it reverts and asks for it.
        ((MainFragment) shown(activity)).binding.autoBoostSwitch.setChecked(true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming the prompt opens the usage access settings, and the switch stays off.
        prompt.findViewById(R.id.okButton).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(((MainFragment) shown(activity)).binding.autoBoostSwitch.isChecked());
    }

    @Test
    public void drawPermissionRestartTurnsTheAutoBoostSwitchOn() {
        TestDevice.setOverlay(true);
        // Launching with draw_perm while overlay is granted turns the auto boost switch on without
        // a tap.
        MainActivity activity = launch(new Intent(app(), MainActivity.class).putExtra("draw_perm", true));
        SwitchCompat autoBoost = ((MainFragment) shown(activity)).binding.autoBoostSwitch;
        assertTrue(autoBoost.isChecked());
    }
}
