package com.garderex.androbooster.activities;

import android.app.AppOpsManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garderex.androbooster.R;
import com.garderex.androbooster.views.ChooserView;
import com.garderex.androbooster.views.TabView;

import app.adapters.SettingsAdapter;
import app.ads.AppListLoader;
import app.ads.LottieProgressDialog;
import app.ads.ServiceHolder;
import app.ads.ThemeStore;
import app.boost.ui.BatteryFragment;
import app.boost.ui.BoosterFragment;
import app.boost.ui.MainFragment;

/**
 * The main screen: three tabs (home, features, battery) under TabView, and the settings with the
 * theme chooser. It holds what the fragments ask of it.
 */
public class MainActivity extends AppCompatActivity {
    /** Dark theme, from ThemeStore. */
    public boolean mainFlag;
    public String accessibilityTitle;
    public String accessibilityMessage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ThemeStore themeStore;
    private TabView tabView;
    private MainFragment mainFragment;
    private BoosterFragment boosterFragment;
    private Fragment[] tabs;
    private AlertDialog settingsDialog;
    private AppOpsManager.OnOpChangedListener overlayWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are always built fresh, so they follow the current theme after a recreate.
        super.onCreate(null);
        themeStore = new ThemeStore(this);
        mainFlag = themeStore.isDarkTheme();
        accessibilityTitle = getString(R.string.usageAccessTitle);
        accessibilityMessage = getString(R.string.usageAccessMessage);
        ServiceHolder.getInstance().setAppListLoader(new AppListLoader(this));

        setContentView(R.layout.activity_main);
        if (mainFlag) findViewById(R.id.mainLayout).setBackgroundColor(Color.BLACK);

        mainFragment = new MainFragment();
        // Set by MainFragment when it restarts this screen after the overlay grant: the auto boost
        // switch is turned on again.
        mainFragment.initiallyChecked = getIntent().getBooleanExtra("draw_perm", false);
        boosterFragment = new BoosterFragment();
        tabs = new Fragment[]{mainFragment, boosterFragment, new BatteryFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) transaction.add(R.id.fragmentContainer, tab);
        transaction.hide(tabs[1]).hide(tabs[2]).commit();

        tabView = findViewById(R.id.tab_layout);
        tabView.setOnTabClickListener(this::showTab);
        findViewById(R.id.settingsButton).setOnClickListener(v -> showSettings());
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == position) transaction.show(tabs[i]);
            else transaction.hide(tabs[i]);
        }
        transaction.commit();
    }

    private void showSettings() {
        View view = getLayoutInflater().inflate(R.layout.settings_view, null);
        ((ListView) view.findViewById(R.id.settingsList)).setAdapter(new SettingsAdapter(this));
        ((ChooserView) view.findViewById(R.id.themeChooser)).setOnValueChanged(this::onThemeChosen);
        settingsDialog = new AlertDialog.Builder(this).setTitle(R.string.settings).setView(view).show();
    }

    /**
     * 0 is light, 1 dark. A change rebuilds the screen in the new theme.
     */
    private void onThemeChosen(int theme) {
        themeStore.writeTheme(theme);
        if (themeStore.isDarkTheme() != mainFlag) {
            settingsDialog.dismiss();
            recreate();
        }
    }

    public boolean isDarkTheme() {
        return mainFlag;
    }

    public boolean isAccessibilityGranted() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationInfo().uid, getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public void showAccessibilityDialog(String title, String message, Runnable action) {
        LottieProgressDialog dialog = new LottieProgressDialog(this, mainFlag);
        dialog.setTitleText(title);
        dialog.setBodyText(message);
        dialog.setAnimationFile("permission.json");
        dialog.setButtonText(getString(R.string.enable));
        dialog.setListener(action::run);
        dialog.show();
    }

    /**
     * After the delay the shown tab runs its resume work again (RAM, boost mode), as a boost may
     * have changed it.
     */
    public void scheduleTabCheck(long delayMs) {
        handler.postDelayed(() -> {
            Fragment shown = tabs[tabView.getSelectedTab()];
            if (shown.isResumed()) shown.onResume();
        }, delayMs);
    }

    /**
     * Waits for the overlay grant that the features tab asked for, then lets it start the overlay
     * behind the given switch key.
     */
    public void watchOverlayPermission(String key) {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        if (overlayWatcher != null) appOps.stopWatchingMode(overlayWatcher);
        overlayWatcher = (op, packageName) -> {
            if (!Settings.canDrawOverlays(this)) return;
            appOps.stopWatchingMode(overlayWatcher);
            overlayWatcher = null;
            if (boosterFragment.areSwitchesBound())
                boosterFragment.updateServiceStates(true, "fps_mon_service".equals(key));
        };
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), overlayWatcher);
    }

    @Override
    public void onBackPressed() {
        if (mainFragment.isTopCardExpanded()) mainFragment.binding.expandView.performClick();
        else if (mainFragment.isGamesCardExpanded()) mainFragment.binding.gamesExpandView.performClick();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (overlayWatcher != null)
            ((AppOpsManager) getSystemService(APP_OPS_SERVICE)).stopWatchingMode(overlayWatcher);
        super.onDestroy();
    }
}
