/*
 * Drives the home tab of MainActivity: the RAM gauge, the apps and games cards, the game picker,
 * the app action dialog, long-press removal and the auto-boost switch. setUp resets the device
 * with 1024, grants the overlay and installs four apps. Three of them get usage of 3, 2 and 1
 * hours, and Maps gets none. Lists are read by laying out their RecyclerViews at a fixed size.
 * Stored state is checked through a fresh AppDatabase opened on the app's database file.
 */
package app.boost.ui;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.activities.BoostingAppActivity;
import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.appfocuser.BoosterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdController;
import app.booster.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        TestDevice.reset(1024);
        TestDevice.setOverlay(true);
        TestDevice.installApp("com.supercell.clash", "Clash", false);
        TestDevice.installApp("org.mail", "Mail", false);
        TestDevice.installApp("org.maps", "Maps", false);
        TestDevice.installApp("org.notes", "Notes", false);
        // Usage is in milliseconds, so 3_600_000 is one hour; these totals set the order of the
        // all-apps list.
        TestDevice.usage("com.supercell.clash", 3 * 3_600_000L);
        TestDevice.usage("org.notes", 2 * 3_600_000L);
        TestDevice.usage("org.mail", 3_600_000L);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles after setup so the first fill of the lists and the database has run.
        TestDevice.idle();
        return activity;
    }

    private static MainFragment home(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static AppDatabase db() {
        return new AppDatabase(app(), "apps-stats.db", null, 8);
    }

    /** The labels a list shows, in order. */
    private static List<String> labels(RecyclerView list, int labelId) {
        // Without a measured size the RecyclerView lays out no rows, so it gets 1080 by 4000
        // pixels, enough for every row here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            labels.add(((TextView) list.getChildAt(i).findViewById(labelId)).getText().toString());
        return labels;
    }

    private static View item(RecyclerView list, int labelId, String label) {
        List<String> shown = labels(list, labelId);
        // The failure message shows the labels found when the wanted one is missing.
        assertTrue(label + " in " + shown, shown.contains(label));
        return list.getChildAt(shown.indexOf(label));
    }

    @Test
    public void homeTabShowsAppsAndAPickedAppMovesToTheGames() {
        MainFragment home = home(launch());
        // With 1024 the gauge reads 75% and the state text is red; with 2048 it reads 50% in
        // green.
        assertEquals("75%", home.binding.ramPer2.getText());
        Spanned state = (Spanned) home.binding.tvRam.getText();
        assertEquals(Color.RED, state.getSpans(0, state.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // The games found on the first fill stay off the apps card.
        assertEquals(List.of("Mail", "Maps", "Notes"), labels(home.binding.recyclerView, R.id.appName));
        // Only the package found as a game on the first fill appears here.
        assertEquals(List.of("Clash"), labels(home.binding.gamesRecyclerView, R.id.appName));
        // The first launch fills the database at once, games found by their names.
        assertEquals(4, db().getAppCount());

        home.binding.addGameFab.performClick();
        TestDevice.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.findViewById(R.id.selectorRV);
        assertEquals(List.of("Mail", "Maps", "Notes"), labels(choices, R.id.app_name_tv2));
        // Selecting Notes and pressing done marks it as a game, moves it between the cards and
        // stores it.
        item(choices, R.id.app_name_tv2, "Notes").findViewById(R.id.selectorLayout).performClick();
        picker.findViewById(R.id.done).performClick();

        assertEquals(List.of("Clash", "Notes"), labels(home.binding.gamesRecyclerView, R.id.appName));
        assertFalse(labels(home.binding.recyclerView, R.id.appName).contains("Notes"));
        assertTrue(db().isGame("org.notes"));

        // Opened again, the picker lists what is left.
        home.binding.addGameFab.performClick();
        TestDevice.idle();
        // The list read from the first picker now shows only Mail and Maps.
        assertEquals(List.of("Mail", "Maps"), labels(choices, R.id.app_name_tv2));
    }

    @Test
    public void tappingAnAppOffersToBoostIt() {
        MainActivity activity = launch();
        // A tap on the icon, not on the row, opens the action dialog for that app.
        item(home(activity).binding.recyclerView, R.id.appName, "Mail").findViewById(R.id.appIcon).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertEquals("Mail", ((TextView) actions.findViewById(R.id.actionLabel)).getText().toString());
        actions.findViewById(R.id.boostAppButton).performClick();
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostingAppActivity.class.getName(), boost.getComponent().getClassName());
        // The boosted package travels as the "app" extra.
        assertEquals("org.mail", boost.getStringExtra("app"));
    }

    @Test
    public void greenUnderSeventyPercentAndBoostNowChecksTheTabAgain() {
        TestDevice.reset(2048);
        MainActivity activity = launch();
        MainFragment home = home(activity);
        Spanned state = (Spanned) home.binding.tvRam.getText();
        assertEquals(Color.GREEN, state.getSpans(0, state.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("50%", home.binding.ramPer2.getText());

        home.binding.boostNow.performClick();
        Intent boost = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostingAppActivity.class.getName(), boost.getComponent().getClassName());
        // Boost now sets the "launcher" extra, where an app boost sets the "app" extra.
        assertTrue(boost.getBooleanExtra("launcher", false));
        TestDevice.reset(3072);
        // After the device changes to 3072, seven idle seconds are enough for the tab to read the
        // gauge again, now 25%.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("25%", home.binding.ramPer2.getText());
    }

    @Test
    public void laterLaunchSyncsAndListsByUsage() throws Exception {
        // Marking the first load as done sends the launch down the sync path, which the test has
        // to wait for.
        app().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("first_loading", false).commit();
        MainFragment home = home(launch());
        TestDevice.await(() -> db().getAppCount() == 4);
        home.binding.showAllApps.setChecked(true);
        TestDevice.idle();
        // Checking showAllApps switches the header and orders the apps by usage: Notes 2 h, Mail 1
        // h, Maps none.
        assertEquals(home.getString(R.string.allApps), home.binding.appsHeader.getText().toString());
        // Stored games stay off this card.
        assertEquals(List.of("Notes", "Mail", "Maps"), labels(home.binding.recyclerView, R.id.appName));

        // An app uninstalled since leaves the database on the next launch.
        db().addApp("org.gone", "Gone", "0", "0", false, false);
        launch();
        // The sync on the next launch drops the stored package that is no longer installed.
        TestDevice.await(() -> !db().containsApp("org.gone"));
    }

    @Test
    public void longPressRemovesAGame() {
        MainFragment home = home(launch());
        // The switch stores auto boost for the stored game.
        home.binding.gameAutoBoostSwitch.setChecked(true);
        assertTrue(db().isAutoBoost("com.supercell.clash"));

        // Held down and let go: only the remove dialog opens.
        View icon = item(home.binding.gamesRecyclerView, R.id.appName, "Clash").findViewById(R.id.appIcon);
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second of idling with the finger down passes the long-press timeout before the
        // release.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        icon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestDevice.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        // Confirming clears both the game flag and its auto boost. The app then shows once on the
        // apps card, and the empty-games text appears.
        assertFalse(db().isGame("com.supercell.clash"));
        assertFalse(db().isAutoBoost("com.supercell.clash"));
        assertEquals(List.of(), labels(home.binding.gamesRecyclerView, R.id.appName));
        assertEquals(1, java.util.Collections.frequency(labels(home.binding.recyclerView, R.id.appName), "Clash"));
        assertEquals(View.VISIBLE, home.binding.noGameText.getVisibility());
    }

    @Test
    public void autoBoostServiceSwitchNeedsTheOverlay() {
        TestDevice.setOverlay(false);
        MainActivity activity = launch();
        MainFragment home = home(activity);
        home.binding.autoBoostSwitch.setChecked(true);
        // Without the overlay grant the switch turns back off and the booster stays disabled. The
        // dialog's OK opens the overlay settings.
        assertFalse(home.binding.autoBoostSwitch.isChecked());
        assertFalse(new AdController(app()).isBoosterEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        TestDevice.setOverlay(true);
        // The grant relaunches the main screen.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("draw_perm", false));
        // With the grant in place, the switch enables the booster and starts BoosterService.
        home.binding.autoBoostSwitch.setChecked(true);
        TestDevice.idle();
        assertTrue(new AdController(app()).isBoosterEnabled());
        assertEquals(BoosterService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
