/*
 * Runs the main booster screen: a RAM usage summary with a boost button, a switch that turns the
 * background booster on or off, and two app lists, one of installed apps and one of apps marked as
 * games. onAttach posts the task that fills the all-apps list and then the one that fills the
 * games list, both to the main thread, while createContentView inflates the view, reads stored
 * preferences and wires every control. Choices are written through appDatabase, adController and
 * the loader from getAppListLoader, and the two adapters are kept in step so a package moves
 * between lists when it is added or removed as a game. Turning the booster on needs the overlay
 * permission on Android 10 and later, then the grant reported by isAccessibilityGranted; a watch
 * on that app op relaunches the main activity once it is granted.
 */
package app.boost.ui;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.garderex.androbooster.R;
import com.garderex.androbooster.activities.BoostingAppActivity;
import com.garderex.androbooster.activities.MainActivity;

import app.ads.AppPickerDialog;
import app.ads.LottieProgressDialog;
import app.adapters.AppListAdapter;
import app.databinding.FirstScreenBinding;
import app.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BoosterBaseFragment {

    /**
     * Reused on every refresh; getMemoryInfo fills it in place.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    /**
     * Mirrors the stored auto_boost_games preference; when true, apps added as games are also set
     * to auto-boost.
     */
    private boolean autoBoostGames;
    private final Handler mainHandler = new Handler();
    /**
     * Passed to getUnsavedApps when the all-apps adapter is built, and also picks the header text
     * between all apps and most used apps.
     */
    private boolean showAllApps;
    private boolean topCardExpanded;
    /**
     * Original layout of gamesCard, captured on its first expansion so that collapsing can put it
     * back.
     */
    private RelativeLayout.LayoutParams defaultCardParams;
    private boolean gamesCardExpanded;
    /**
     * Negative bottom margin for card, worked out in createContentView from the screen density.
     */
    private int bottomMarginPx;
    /**
     * Built in onAttach so that it holds the context of that attach; each run calls onAppsLoaded.
     */
    private Runnable loadAppsTask;
    private AppListAdapter allAppsAdapter;
    private AppListAdapter boostedAppsAdapter;

    private void scheduleLoadApps() {
        // Posting defers the work to a later main-thread message, and each run rebuilds
        // allAppsAdapter from scratch.
        mainHandler.post(loadAppsTask);
    }

    private void scheduleRefreshAfterLoad() {
        // Both handlers were created on the same thread and share its queue, so when this is
        // posted right after scheduleLoadApps it runs after the all-apps list is built.
        delayedHandler.post(() -> setupBoostedAppsList());
    }

    /**
     * Each package is saved as a game; with auto-boost games on it is also set to auto-boost and
     * added to the reverse set, which onAppRemoved checks to know what to undo.
     */
    private void onAppsSelected(ArrayList<String> selectedApps) {
        for (String pkg : selectedApps) {
            appDatabase.setGame(pkg, true);
            if (autoBoostGames) {
                appDatabase.setAutoBoost(pkg, true);
                appDatabase.addReverse(pkg);
            }
        }

        boostedAppsAdapter.addPackages(selectedApps);
        // The adapter is set again because setupBoostedAppsList leaves the games list without an
        // adapter when it starts empty.
        binding.gamesRecyclerView.setAdapter(boostedAppsAdapter);
        allAppsAdapter.removePackages(selectedApps);

        updateEmptyState();
    }

    /**
     * Called by the games adapter; removals with isGame false change nothing.
     */
    private void onAppRemoved(String packageName, boolean isGame) {
        if (isGame) {
            appDatabase.setGame(packageName, false);
            // Auto-boost is cleared only for packages recorded in the reverse set; any other
            // package keeps its auto-boost setting.
            if (appDatabase.containsReverse(packageName)) {
                appDatabase.removeReverse(packageName);
                appDatabase.setAutoBoost(packageName, false);
            }

            // The games list is reloaded from storage rather than edited in place, and the package
            // goes back into the all-apps list.
            boostedAppsAdapter.setApps(getBoostedApps());
            allAppsAdapter.addPackage(packageName);

            updateEmptyState();
        }
    }

    private void launchBoostingActivity() {
        Intent intent = new Intent(context, BoostingAppActivity.class);
        intent.putExtra("launcher", true);
        intent.putExtra("app", "com.garderex.androbooster");
        startActivity(intent);

        getMainActivity().scheduleTabCheck(7000);
    }

    private void restoreCardParams() {
        // Only reached after collapseCardParams, because gamesCardExpanded starts false and each
        // toggle flips it, so defaultCardParams is already set here.
        binding.gamesCard.setLayoutParams(defaultCardParams);
    }

    /**
     * While the games list is expanded, gamesCard fills its parent and is pinned to the bottom
     * edge.
     */
    private void collapseCardParams() {
        if (defaultCardParams == null) {
            defaultCardParams = (RelativeLayout.LayoutParams) binding.gamesCard.getLayoutParams();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        binding.gamesCard.setLayoutParams(params);
    }

    private void applyCardParams() {
        // Places card between topBar and gamesCard; the negative bottom margin makes it reach down
        // over gamesCard. The margins of 6 and 25 are raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW, R.id.topBar);
        params.addRule(RelativeLayout.ABOVE, R.id.gamesCard);
        params.setMarginEnd(6);
        params.setMarginStart(6);
        params.topMargin = 25;
        params.bottomMargin = bottomMarginPx;

        binding.card.setLayoutParams(params);
    }

    public boolean isTopCardExpanded() {
        return topCardExpanded;
    }

    public boolean isGamesCardExpanded() {
        return gamesCardExpanded;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FirstScreenBinding.inflate(getLayoutInflater());

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GTHM.otf");
        // On the first run first_loading is cleared and the loader is prepared; every later run
        // calls startSync instead.
        boolean firstLoad = getBooleanPref("first_loading", true);
        if (firstLoad) {
            putPref("first_loading", false);
            getAppListLoader().prepare();
        } else {
            getAppListLoader().startSync();
        }

        binding.showAllApps.setOnCheckedChangeListener((buttonView, isChecked) -> onAllAppsToggled(buttonView, isChecked));

        // densityDpi / 160 is integer division: 480 dpi gives 3 and a margin of -81 px, while 420
        // dpi gives 2 and -54 px.
        bottomMarginPx = -27 * (context.getResources().getDisplayMetrics().densityDpi / 160);
        // memoryInfo must exist before updateMemoryStatus runs, here and again in every onResume.
        memoryInfo = new ActivityManager.MemoryInfo();
        updateMemoryStatus();

        binding.autoBoostSwitch.setTypeface(typeface);
        binding.showAllApps.setTypeface(typeface);
        binding.ramState.setTypeface(typeface);
        binding.boostNow.setTypeface(typeface, Typeface.BOLD);
        binding.boostNow.setOnClickListener(v -> onBoostButtonClick(v));

        String theme;
        // mainFlag selects the dark drawables, and the chosen theme name is logged as an event.
        if (mainFlag) {
            binding.boostNow.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.card.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.gamesCard.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.topBar.setBackgroundColor(Color.BLACK);
            theme = "dark_theme";
        } else {
            theme = "light_theme";
        }
        logEvent(theme);

        autoBoostGames = getBooleanPref("auto_boost_games", false);
        // The stored booster state is applied before the listener is attached, so restoring it
        // does not rerun the permission checks.
        binding.autoBoostSwitch.setChecked(adController.isBoosterEnabled());
        binding.autoBoostSwitch.setOnCheckedChangeListener((btnView, isChecked) -> onBoostSwitchChanged(btnView, isChecked));

        // Unlike the call above, this and the isDarkTheme call come after the listener, so they go
        // through onBoostSwitchChanged and its permission checks. initiallyChecked is read only
        // here, so it must be set before the view is created.
        if (initiallyChecked) {
            binding.autoBoostSwitch.setChecked(true);
        }

        binding.expandView.setOnClickListener(v -> onTopCardToggle(v));
        binding.gamesExpandView.setOnClickListener(v -> onGamesCardToggle(v));

        // Shows the prompt when the switch is still on but the grant is missing.
        if (binding.autoBoostSwitch.isChecked() && !getMainActivity().isAccessibilityGranted()) {
            showUsageAccessPrompt();
        }

        if (getMainActivity().isDarkTheme()) {
            binding.autoBoostSwitch.setChecked(true);
        }

        try {
            binding.addGameFab.setImageResource(R.drawable.ic_add);
        } catch (Exception e) {}

        binding.addGameFab.setOnClickListener(v -> onAddAppClick(v));
        // Attached before setChecked: a stored true fires the listener, which saves the value
        // again and passes it to getAppListLoader().
        binding.gameAutoBoostSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoBoostGamesChanged(buttonView, isChecked));
        binding.gameAutoBoostSwitch.setChecked(autoBoostGames);
        binding.gameAutoBoostSwitch.setTypeface(typeface);
        binding.noGameImage.setImageResource(R.drawable.ic_search);

        return binding.getRoot();
    }

    private void onAllAppsToggled(CompoundButton buttonView, boolean isChecked) {
        showAllApps = isChecked;
        binding.appsHeader.setText(getString(isChecked ? R.string.allApps : R.string.mostUsedApps));
        // Rebuilds the all-apps list in the newly chosen mode.
        scheduleLoadApps();
    }

    private void onBoostButtonClick(View v) {
        logEvent("normal_boost");
        launchBoostingActivity();
    }

    private void onBoostSwitchChanged(CompoundButton btn, boolean isChecked) {
        boolean shouldToggleService = false;

        if (isChecked) {
            // The overlay permission is required only on Android 10 and later; earlier versions go
            // straight to the accessibility check.
            if (canDrawOverlays() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (getMainActivity().isAccessibilityGranted()) {
                    shouldToggleService = true;
                    adController.setBoosterEnabled(true);
                } else {
                    adController.setBoosterEnabled(false);
                    // Unchecking here fires this listener again with false, which also disables
                    // the booster and stops or toggles the service before the prompt is shown.
                    binding.autoBoostSwitch.setChecked(false);
                    showUsageAccessPrompt();
                }
            } else {
                // The manager and dialog are created once. The op watcher is registered together
                // with the first dialog, so at most once, and it is removed in onDestroy().
                if (appOpsManager == null) {
                    appOpsManager = (AppOpsManager) requireContext().getSystemService(Context.APP_OPS_SERVICE);
                }

                if (permissionDialog == null) {
                    permissionDialog = new LottieProgressDialog(requireContext(), mainFlag);
                    // Relaunch the main screen once the permission has been granted
                    opChangedListener = (opStr, pkg) -> restartWithDrawPermission(opStr, pkg);
                    appOpsManager.startWatchingMode("android:system_alert_window",
                            "com.garderex.androbooster", opChangedListener);
                }

                // This also re-enters the listener with false, as above, so the switch does not
                // stay on without the permission.
                binding.autoBoostSwitch.setChecked(false);
                permissionDialog.setListener(() -> openOverlaySettings());
                permissionDialog.setProgressSize(-60.0f);
                permissionDialog.setTitleText("Permission Issue");
                permissionDialog.setBodyText("We need 'Draw other apps' permission for this " +
                        "feature.\n\nPlease enable it");
                permissionDialog.setAnimationFile("permission.json");
                permissionDialog.setButtonText("Enable");
                permissionDialog.setBackgroundColor(-1571065L);
                permissionDialog.show();
                return;
            }
        } else {
            adController.setBoosterEnabled(false);
            // When adController still reports the booster as needed, the service is toggled rather
            // than stopped.
            if (!adController.isBoosterNeeded()) {
                context.stopService(serviceIntent);
            } else {
                shouldToggleService = true;
            }
        }

        if (shouldToggleService) {
            toggleService();
        }
    }

    /**
     * Expanding hides topBar and the games card so the app list gets the screen and shows the
     * all-apps switch; collapsing restores both and reapplies the card's layout.
     */
    private void onTopCardToggle(View v) {
        if (topCardExpanded) {
            binding.topBar.setVisibility(View.VISIBLE);
            applyCardParams();
            topCardExpanded = false;
            binding.showAllApps.setVisibility(View.GONE);
            binding.expandIcon.setImageResource(R.drawable.ic_expand_less_up);
            binding.gamesCard.setVisibility(View.VISIBLE);
        } else {
            binding.topBar.setVisibility(View.GONE);
            topCardExpanded = true;
            binding.expandIcon.setImageResource(R.drawable.ic_down_blue);
            binding.showAllApps.setVisibility(View.VISIBLE);
            binding.gamesCard.setVisibility(View.GONE);
        }
    }

    /**
     * Expanding hides topBar, hides card but keeps its space (INVISIBLE), shows the add button and
     * auto-boost switch, and stretches gamesCard. Collapsing reverses each step.
     */
    private void onGamesCardToggle(View v) {
        if (gamesCardExpanded) {
            binding.topBar.setVisibility(View.VISIBLE);
            applyCardParams();
            gamesCardExpanded = false;
            binding.gamesExpandIcon.setImageResource(R.drawable.ic_expand_less_up);
            binding.card.setVisibility(View.VISIBLE);
            binding.addGameFab.setVisibility(View.GONE);
            binding.gameAutoBoostSwitch.setVisibility(View.GONE);
            restoreCardParams();
        } else {
            binding.topBar.setVisibility(View.GONE);
            gamesCardExpanded = true;
            binding.gamesExpandIcon.setImageResource(R.drawable.ic_down_blue);
            binding.gameAutoBoostSwitch.setVisibility(View.VISIBLE);
            binding.card.setVisibility(View.INVISIBLE);
            binding.addGameFab.setVisibility(View.VISIBLE);
            collapseCardParams();
        }
    }

    private void onAddAppClick(View v) {
        // The dialog is built once and reused, but its items and listener are set again on every
        // click. getUnsavedApps(true) is used whatever showAllApps is.
        if (appPickerDialog == null) {
            appPickerDialog = new AppPickerDialog(getMainActivity());
            appPickerDialog.setDarkTheme(mainFlag);
        }

        List<AppInfo> apps = getAppListLoader().getUnsavedApps(true);
        appPickerDialog.setItems(apps);
        appPickerDialog.setListener(selectedApps -> onAppsSelected(selectedApps));
        appPickerDialog.show();
    }

    private void onAutoBoostGamesChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the choice and passes it to the loader; onAppsSelected reads the field for games
        // added later.
        autoBoostGames = isChecked;
        putPref("auto_boost_games", isChecked);
        getAppListLoader().setAllEnabled(isChecked);
    }

    private void updateEmptyState() {
        // On an empty list the add button is shown as well when the games card is collapsed; when
        // the card is expanded the button is already visible. A non-empty list leaves the button
        // as it is.
        if (boostedAppsAdapter.getItemCount() <= 0) {
            binding.noGameImage.setVisibility(View.VISIBLE);
            binding.noGameText.setVisibility(View.VISIBLE);
            if (!gamesCardExpanded) {
                binding.addGameFab.setVisibility(View.VISIBLE);
            }
        } else {
            binding.noGameImage.setVisibility(View.INVISIBLE);
            binding.noGameText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMemoryStatus();
    }

    private void updateMemoryStatus() {
        activityManager.getMemoryInfo(memoryInfo);
        // Sizes are in MB (1048576 = 1024 * 1024) and every division is integer. With 4096 MB
        // total and 1024 MB free, used is 3072 MB and 75%, which reaches the threshold of 70 and
        // shows the bad state in red.
        long availSize = memoryInfo.availMem / 1048576L;
        long totalSize = memoryInfo.totalMem / 1048576L;
        long usedSize = totalSize - availSize;
        long usedPercent = 100 * usedSize / totalSize;

        binding.ramPer2.setText(usedPercent + "%");
        binding.ramPer2.setProgress(usedPercent);

        String color;
        int stateRes;
        if (usedPercent >= 70) {
            color = "<font color=\"red\"> ";
            stateRes = R.string.bad_ram_state;
        } else {
            color = "<font color=\"green\"> ";
            stateRes = R.string.good_ram_state;
        }

        // The font tag is closed after the state text, and Html.fromHtml renders it so only that
        // part is coloured.
        color += getString(stateRes) + "</font>";
        String stateText = getString(R.string.ram_state) + color;

        binding.ramState.setText(usedSize + " MB / " + totalSize + " MB\n" + getString(R.string.used));
        binding.tvRam.setText(Html.fromHtml(stateText));
    }

    private void onAppsLoaded(Context context) {
        // Uses the context captured in onAttach rather than asking the fragment for one.
        allAppsAdapter = new AppListAdapter(getAppListLoader().getUnsavedApps(showAllApps), context, mainFlag);
        allAppsAdapter.setByUsage(getAppListLoader().hasUsageStats());

        binding.recyclerView.setAdapter(allAppsAdapter);
    }

    private void setupBoostedAppsList() {
        boostedAppsAdapter = new AppListAdapter(getBoostedApps(), context, mainFlag);
        boostedAppsAdapter.setRemovable(true);

        // An empty list gets no adapter here; onAppsSelected sets one when the first game is
        // added. The removal listener below is attached in both cases.
        if (boostedAppsAdapter.getItemCount() > 0) {
            binding.gamesRecyclerView.setAdapter(boostedAppsAdapter);
        } else {
            binding.noGameImage.setVisibility(View.VISIBLE);
            binding.noGameText.setVisibility(View.VISIBLE);
            binding.addGameFab.setVisibility(View.VISIBLE);
        }

        boostedAppsAdapter.setListener((packageName, isGame) -> onAppRemoved(packageName, isGame));
    }

    private ArrayList<AppInfo> getBoostedApps() {
        // Each call reads the stored game list again from the loader.
        return getAppListLoader().refreshStoredApps();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The task is built before it is posted, since scheduleLoadApps posts whatever
        // loadAppsTask holds.
        loadAppsTask = () -> onAppsLoaded(context);
        scheduleLoadApps();
        scheduleRefreshAfterLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the op watch registered with the first permission dialog, if one was ever shown.
        if (appOpsManager != null && opChangedListener != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
    }

    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireContext());
    }

    /**
     * Called by the op watcher on changes to the watched op; the op and package arguments are
     * unused. It acts only once the permission is granted, replacing the main activity with a new
     * one that carries draw_perm.
     */
    private void restartWithDrawPermission(String opStr, String pkg) {
        if (!canDrawOverlays()) {
            return;
        }

        getMainActivity().finish();
        Intent intent = new Intent(requireContext(), MainActivity.class);
        intent.putExtra("draw_perm", true);
        startActivity(intent);
    }

    private void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:com.garderex.androbooster"));
        requireContext().startActivity(intent);
    }

    private AppOpsManager.OnOpChangedListener opChangedListener;
    private AppOpsManager appOpsManager;
    public FirstScreenBinding binding;
    /**
     * Read only in createContentView.
     */
    public boolean initiallyChecked = false;
    private LottieProgressDialog permissionDialog;
    /**
     * Used only by scheduleRefreshAfterLoad.
     */
    private final Handler delayedHandler = new Handler();

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
