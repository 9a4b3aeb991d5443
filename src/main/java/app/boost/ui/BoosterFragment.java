/*
 * Runs a settings screen that applies root CPU boost modes, toggles FPS and crosshair overlay
 * services, and gates these behind a premium check or a rewarded ad. createContentView reads saved
 * preferences into fields and sets each switch from them before attaching its listener, so
 * restored states do not fire change handlers. Switch, seek bar and color handlers write
 * preferences through putPref and updateToggle, then restart a running overlay with
 * updateOverlayService. Boost clicks write a mode to ModeStore, and BoostTask reads that mode back
 * in the background to run root shell commands. Reward flows set rewardMode before showing the ad,
 * and onRewardEarned and onResume read it afterwards.
 */
package app.boost.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.garderex.androbooster.R;
import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.activities.NotificationActivity;
import com.garderex.androbooster.activities.PremiumInfoActivity;
import com.garderex.androbooster.fps.FPSMonitorService;
import com.garderex.androbooster.utils.crosshair.CrosshairMonitorService;
import com.garderex.androbooster.views.SpinnerActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AppPickerDialog;
import app.ads.BoostResetTask;
import app.ads.CpuCommands;
import app.ads.CpuGovernor;
import app.ads.LottieProgressDialog;
import app.ads.ModeStore;
import app.ads.RootShell;

import app.booster.CoreCounter;
import app.booster.CpuCoreController;
import app.booster.IoTuner;
import app.booster.RewardAdManager;

import app.colorpicker.ColorPickerDialog;

import app.databinding.FeaturesFragmentBinding;

import root.RootChecker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Uses context, prefs, adController, analytics, appDatabase, mainFlag and the preference helpers
 * from BoosterBaseFragment throughout.
 */
public class BoosterFragment extends BoosterBaseFragment{

    /**
     * Built once in createContentView and reused for every start, stop and restart of the two
     * overlay services.
     */
    private Intent fpsServiceIntent ,crosshairServiceIntent;
    private CpuGovernor cpuGovernor;
    /**
     * Holds the boost mode that the click handlers write: 0 for none, 1 for high, 2 for ultra.
     * BoostTask, updateModeLabel and the notification text read it back.
     */
    private ModeStore boostMode;
    /**
     * Package names marked live in appDatabase; onAppListSelected compares a new selection against
     * this list before replacing it.
     */
    private ArrayList<String> blockedApps;
    private FeaturesFragmentBinding binding;
    /**
     * Recreated before each boost, so BoostTask finds a fresh instance when its background step
     * sets the read-ahead size.
     */
    private IoTuner ioTuner;
    /**
     * Null until a load succeeds and again after a load fails; showRewardedAd starts a load
     * instead of showing when it is null.
     */
    private RewardedAd rewardedAd;
    private RewardAdManager rewardAdManager;
    /**
     * Track whether each overlay should run; the start and stop helpers and updateServiceStates
     * keep them in step, and resumeOverlayServices and syncToggleStates read them.
     */
    private boolean fpsEnabled,crosshairEnabled = false;
    /**
     * fpsColor and fpsTextColor are ARGB ints, fpsLabelSize is the preview text size that the font
     * seek bar sets to 18 to 26, and crosshairLength is set to 95 plus the line seek bar progress.
     */
    private int fpsTextColor, fpsColor, fpsLabelSize,crosshairLength;
    /**
     * Which color the shared picker edits: 0 the FPS background, 1 the FPS label text, 2 the
     * crosshair. It is set just before the picker opens and read in onColorPicked.
     */
    private short colorTarget;
    /**
     * One dialog shared by every info button; each click sets its title, body and listener again.
     */
    private LottieProgressDialog infoDialog;
    /**
     * Shared builder; each use sets the title, message and all three buttons again, so settings
     * from an earlier dialog do not carry over.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * The last dialog shown from dialogBuilder; it is dismissed before a new one shows, in
     * onResume and in onDestroyView.
     */
    private AlertDialog activeDialog;
    /**
     * Alpha multiplier for the FPS background, one of 1, 0.5 or 0 from the three-step alpha seek
     * bar.
     */
    private float transparency;
    /**
     * Reused for the FPS preview background; updateBackgroundColor changes its shape, color and
     * stroke in place.
     */
    private final GradientDrawable swatchBackground = new GradientDrawable();
    // 1: boost usage reward, 2: FPS monitor reward, 3: crosshair reward
    private short rewardMode = 0;
    /**
     * roundShape selects the oval preview and is stored under fps_mon_round. proRewardGranted
     * mirrors the proReward preference and lets the overlay switches load on for non-premium users
     * after a rewarded ad.
     */
    private boolean roundShape = false,proRewardGranted =false;
    /**
     * Premium users go straight to start or stop; non-premium users get the reward dialog when
     * they check. Every unchecked path falls through to stopFpsService, since only the checked
     * paths return early.
     */
    private final CompoundButton.OnCheckedChangeListener fpsSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkboxView,boolean isChecked) {
            if (adController.isEnabled()) {
                // On Android 6.0 and later the state counts as on only with overlay permission. On
                // older versions effectiveState is false but fpsEnabled follows isChecked
                // directly.
                boolean effectiveState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isChecked && Settings.canDrawOverlays(context);
                fpsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? effectiveState : isChecked;
                // Stored without a restart; the start or stop below handles the service itself.
                updateToggle("fps_mon_service", fpsEnabled, false,true);
                logEvent("fps_enabled");
                if (isChecked) {
                    // Checked without overlay permission: the settings screen opens and the
                    // service is not started here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !effectiveState) {
                        requestOverlayPermission("fps_mon_service");
                    } else startFpsService();
                    return;
                }
            }
            else if (isChecked) {
                // showFpsRewardDialog unchecks the switch and may ask for overlay permission
                // first.
                showFpsRewardDialog(false);
                return;
            }
            else if (proRewardGranted) {
                // The reward flag is cleared only when the crosshair service is not running at
                // the moment FPS is switched off.
                if (isServiceStopped(CrosshairMonitorService.class)) {
                    updateToggle("proReward", false, false,true);
                    proRewardGranted = false;
                }
                // Stores the FPS state as off only when a reward was granted; without one the
                // stored value is left as it was.
                updateToggle("fps_mon_service", false, false,true);
            }
            // Reached by every unchecked path in each branch.
            stopFpsService();
        }
    };

    /**
     * Follows the same branches as fpsSwitchListener, except that crosshairEnabled follows
     * isChecked even without overlay permission while the stored preference gets the
     * permission-checked state.
     */
    private final CompoundButton.OnCheckedChangeListener crosshairSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (adController.isEnabled()) {
                crosshairEnabled = isChecked;
                // Before Android 6.0 no overlay permission is needed, so the state is just
                // isChecked.
                boolean effectiveState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? isChecked && Settings.canDrawOverlays(context) : isChecked;
                logEvent("crosshair_enabled");
                updateToggle("crosshair_service", effectiveState, false,true);
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !effectiveState) {
                        requestOverlayPermission("crosshair_service");
                    } else startCrosshairService();
                    return;
                }
            }
            else if (isChecked) {
                // showCrosshairRewardDialog unchecks the switch and may ask for overlay permission
                // first.
                showCrosshairRewardDialog(false);
                return;
            }
            else if (proRewardGranted) {
                // The reward flag is cleared only when the FPS service is not running at the
                // moment the crosshair is switched off.
                if (isServiceStopped(FPSMonitorService.class)) {
                    updateToggle("proReward", false, false,true);
                    proRewardGranted = false;
                }
                updateToggle("crosshair_service", false, false,true);
            }
            stopCrosshairService();
        }
    };

    /**
     * Kept in a field so setAutoBoostChecked can detach and reattach the same instance.
     */
    private final CompoundButton.OnCheckedChangeListener autoBoostListener = (buttonView, isChecked) -> onAutoBoostChanged(buttonView, isChecked);

    /**===================================== CHANGE LISTENER =======================================*/

    private void onAutoBoostChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking without the companion app installed shows the hint text and reverts the
            // switch through setAutoBoostChecked, which detaches this listener so the revert does
            // not call back here.
            if (!isOptimalConnectInstalled()) {
                binding.requiresOptimalConnectText.setVisibility(View.VISIBLE);
                setAutoBoostChecked(false);
            } else prefs.edit().putBoolean("auto_boost_oc", true).apply();
        } else prefs.edit().putBoolean("auto_boost_oc", false).apply();
    }

    /**
     * Each setChecked(false) below runs while this listener is attached, so it re-enters this
     * method with state false before the first call returns.
     */
    private void onBoostSwitchChanged(CompoundButton ck, boolean state) {
        if (state) {
            if (!adController.isEnabled()) {
                binding.fakSwitch.setChecked(false);
                // Non-premium users cannot turn the switch on; they are sent to the premium
                // screen.
                openPremiumInfo();
                return;
            }
            if (!getMainActivity().isAccessibilityGranted()) {
                // Without accessibility access the flag is cleared before the prompt, so it never
                // stays on without access.
                adController.setFastAppKillingEnabled(false);
                binding.fakSwitch.setChecked(false);
                showUsageAccessPrompt();
                return;
            }
            adController.setFastAppKillingEnabled(true);
        } else {
            adController.setFastAppKillingEnabled(false);
            // When unchecked and isBoosterNeeded is false, the service stops and toggleService is
            // skipped; otherwise toggleService runs with the new flag.
            if (!adController.isBoosterNeeded()) {
                context.stopService(serviceIntent);
                return;
            }
        }
        toggleService();
    }
    
    /**===================================== CLICK LISTENER =======================================*/

    private void onUltraBoostClicked(View v) {
        try {
            // Devices that fail both root checks only get a toast. Any exception in the flow is
            // caught and ignored.
            if (!RootChecker.isRooted() && !RootChecker.hasSuBinary()) {
                showStyledToast(getString(R.string.op));
            } else {
                // For non-premium users an ad is preloaded when the manager allows it and none is
                // loaded yet, so the reward button in the dialog below can show one.
                if (!adController.isEnabled() && rewardAdManager.shouldPreload() && rewardedAd == null) loadRewardedAd();
                if (!adController.isEnabled()) {
                    // A new count starts at 1, so counts 1, 2 and 3 start a boost. From the fourth
                    // click on, the premium dialog appears. The count is raised only after the
                    // boost starts.
                    if (adController.getCount() <= 3) {
                        startUltraBoost();
                        logEvent("ultra_boost");
                        adController.incrementCount();
                    } else {
                        // Every button is set again here because the builder is shared with the
                        // overlay reward dialogs.
                        dialogBuilder.setTitle(getString(R.string.premiumTitle))
                                .setMessage(getString(R.string.buy2) + "\n" + getString(R.string.premiumExp))
                                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> ignoreBoostCancel(dialog, which))
                                .setNeutralButton(getString(R.string.rewardad), (dialog, which) -> onBoostRewardClicked(dialog, which))
                                .setPositiveButton(getString(R.string.buy3), (dialog, which) -> onBoostBuyClicked(dialog, which));
                        activeDialog = dialogBuilder.show();
                    }
                } else {
                    // Premium users have no click limit.
                    logEvent("ultra_boost");
                    startUltraBoost();
                }
            }
        } catch (Exception e){}
    }

    private void onNoBoostClicked(View v){
        int messageRes;
        // Needs root. Without it, or when no boost is active, a toast explains why nothing
        // happened.
        if (RootChecker.isRooted()) {
            logEvent("no_boost");
            // Mode 0 means no boost, so a reset runs only for a nonzero mode. The mode is written
            // before the label update so the label shows no boost.
            if (boostMode.readMode() != 0) {
                boostMode.writeMode(0);
                new BoostResetTask(context).execute();
                updateModeLabel();
                clearBoostState();
                return;
            } else messageRes = R.string.no_need_for_stop_something;
        } else messageRes = R.string.op;
        showStyledToast(getString(messageRes));
    }

    private void onHighBoostClicked(View v) {
        // Needs root; without it only a toast shows.
        if (RootChecker.isRooted()) {
            logEvent("high_boost");
            // BoostTask reads ioTuner in the background, as for the ultra boost.
            ioTuner = new IoTuner(context);
            resetCpuGovernor();
            // Written before the task starts because doInBackground reads the mode back from the
            // store.
            boostMode.writeMode(1);
            new BoostTask().execute();
            updateModeLabel();
            showBoostNotification();
        } else { showStyledToast(getString(R.string.op)); }
    }

    private void onAutoConnectionInfoClicked(View v) {
        // Each info button reuses infoDialog with its own text; the listener set here runs the
        // matching log method.
        infoDialog.setTitleText("Auto Connection Boosting");
        infoDialog.setBodyText("This feature blocks internet access off all other applications when you or CoreBooster boosts an app. Works with OptimalConnect (Ad). You can take other apps in whitelist from OptimalConnect.");
        infoDialog.setListener(() -> logAutoConnectionInfo());
        infoDialog.show();
    }

    private void onLayoutToggleClicked(View v) {
        // A hidden root-only section expands, a shown one collapses.
        setLayoutExpanded(binding.rootRequiredLayout.getVisibility() == View.GONE);
    }

    private void onFaqClicked(View v) {
        infoDialog.setTitleText(getString(R.string.info));
        infoDialog.setBodyText(getString(R.string.sorular));
        infoDialog.setListener(() -> logAskedEvent());
        infoDialog.show();
    }

    private void onFpsInfoClicked(View v) {
        infoDialog.setTitleText("FPS Monitor");
        infoDialog.setBodyText(getString(R.string.phoneFPS));
        infoDialog.setListener(() -> logFpsInfo());
        infoDialog.show();
    }

    private void onCrosshairInfoClicked(View v) {
        infoDialog.setTitleText("Crosshair");
        infoDialog.setBodyText(getString(R.string.crosshairInfo));
        infoDialog.setListener(() -> logCrosshairInfo());
        infoDialog.show();
    }

    private void onFakInfoClicked(View v) {
        infoDialog.setTitleText(getString(R.string.fastAppKillingHeader));
        infoDialog.setBodyText(getString(R.string.whatIsFak));
        infoDialog.setListener(() -> logFakInfo());
        infoDialog.show();
    }

    private void onAppListClicked(View v) {
        // The picker is built once and reused; items and selection are set again on every open, so
        // it reflects the current blockedApps.
        if (appPickerDialog == null) {
            appPickerDialog = new AppPickerDialog(getMainActivity());
            appPickerDialog.setDarkTheme(mainFlag);
        }
        appPickerDialog.setTitleText(getString(R.string.livelistHeader));
        appPickerDialog.setSubtitle(getString(R.string.fakDesc));
        appPickerDialog.setItems(getAppListLoader().getApps());
        appPickerDialog.setSelected(blockedApps);
        appPickerDialog.setPersistSelection(true);
        // The confirmed selection comes back in onAppListSelected.
        appPickerDialog.setListener(this::onAppListSelected);
        appPickerDialog.show();
    }

    private void onOptimalConnectClicked(View v) {
        openOptimalConnect();
    }

    /**=========================================DIALOG BUTTON CLICK LISTENER =======================================*/

    private void onBoostRewardClicked(DialogInterface dialog, int which) {
            // rewardMode is set before the ad so onRewardEarned knows which reward to grant. With
            // no ad available, a warning shows and the premium screen opens instead.
            if (rewardAdManager.isAvailable()) {
                rewardMode =1;
                Log.d("reward","ad");
                showRewardedAd();
            } else {
                showRewardedAdWarning();
                openPremiumInfo();
            }
    }

    private void onBoostBuyClicked(DialogInterface dialog, int which) {
        openPremiumInfo();
    }

    private void onFpsRewardClicked(DialogInterface dialog, int which) {
        // Mode 2 makes onRewardEarned turn the FPS overlay on and set the reward flag.
        if (rewardAdManager.isAvailable()) {
            rewardMode=2;
            Log.d("reward","ad");
            showRewardedAd();
        } else {
            showRewardedAdWarning();
            openPremiumInfo();
        }
    }

    private void onFpsBuyClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(context, PremiumInfoActivity.class));
    }

    private void onCrosshairRewardClicked(DialogInterface dialog, int which) {
        // Mode 3 makes onRewardEarned turn the crosshair overlay on and set the reward flag.
        if (rewardAdManager.isAvailable()) {
            rewardMode =3;
            showRewardedAd();
        } else {
            showRewardedAdWarning();
            openPremiumInfo();
        }
    }

    private void onCrosshairBuyClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(context, PremiumInfoActivity.class));
    }

    /**==================================== SHAPE AND COLOR CLICK LISTENER =================================*/

    private void onRoundShapeClicked(View v) {
        // The chosen option gets the accent color and the other grey; the shape is stored and the
        // preview redrawn with the current swatch color.
        roundShape = true;
        binding.roundOption.setTextColor(-12285185);
        binding.squareOption.setTextColor(Color.parseColor("#808080"));
        saveRoundMode(roundShape);
        updateBackgroundColor(binding.colorView.getColor());
    }

    private void onRectShapeClicked(View v) {
        // Same steps as the round option, with the colors swapped and the shape set to rectangle.
        roundShape = false;
        binding.squareOption.setTextColor(-12285185);
        binding.roundOption.setTextColor(Color.parseColor("#808080"));
        saveRoundMode(roundShape);
        updateBackgroundColor(binding.colorView.getColor());
    }

    private void onFpsColorClicked(ColorPickerDialog picker, View v) {
        // All three color buttons share one picker; colorTarget tells onColorPicked which color to
        // change.
        picker.setTitle("FPS Monitor Color");
        colorTarget = 0;
        picker.show();
    }

    private void onFpsLabelColorClicked(ColorPickerDialog picker, View v) {
        picker.setTitle("FPS Label Color");
        colorTarget = 1;
        picker.show();
    }

    private void onCrosshairColorClicked(ColorPickerDialog picker, View v) {
        picker.setTitle("Crosshair Color");
        colorTarget = 2;
        picker.show();
    }

/**======================================OVERRIDE METHOD======================================*/
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FeaturesFragmentBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        // Helpers and service intents are built before any listener is attached, since the
        // handlers use them.
        cpuGovernor = new CpuGovernor(context);
        boostMode = new ModeStore(context);
        fpsServiceIntent = new Intent(context, FPSMonitorService.class);
        crosshairServiceIntent = new Intent(context, CrosshairMonitorService.class);
        rewardAdManager = new RewardAdManager(context);
        // Non-premium users get an ad loaded ahead of any reward dialog.
        if (!adController.isEnabled()) loadRewardedAd();
        // The dark theme swaps card and button backgrounds and gives the labels one shared text
        // color.
        if (mainFlag) {
            binding.secureProm.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.ultraGameMode.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.highMode.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.noBoost.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.ask.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.fpsLayout.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.fastAppKillingLayout.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.crossHairLayout.setBackground(getResources().getDrawable(R.drawable.main_card_dark));
            binding.securityHeader.setTextColor(-572662307);
            binding.previewHeader.setTextColor(-572662307);
            binding.crosshairSwitch.setTextColor(-572662307);
            binding.fpsSwitch.setTextColor(-572662307);
            binding.fakSwitch.setTextColor(-572662307);
            binding.alphaText.setTextColor(-572662307);
            binding.crosshairCircle.setTextColor(-572662307);
            binding.fpsMonColor.setTextColor(-572662307);
            binding.expandRootLayout.setBackground(getResources().getDrawable(R.drawable.dark_button));
            binding.rootRequiredLayout.setBackgroundColor(Color.BLACK);
            binding.dummyLine.setBackgroundColor(-14474718);
            binding.previewHeaderCrosshair.setTextColor(-572662307);
            binding.radiusHeader.setTextColor(-572662307);
            binding.lineLengthHeader.setTextColor(-572662307);
            binding.openOptimalConnect.setTextColor(-572662307);
            binding.fontSizePreview.setTextColor(-572662307);
            binding.chColorTv.setTextColor(-572662307);
            binding.fontSizeHeader.setTextColor(-572662307);
            binding.shapeHeader.setTextColor(-572662307);
            binding.boostConnectionSwitch.setTextColor(-572662307);
            binding.fontSizeHeader.setTextColor(-572662307);
            binding.textColor.setTextColor(-572662307);
            binding.fakHeader.setTextColor(-572662307);
            binding.digitalFont.setTextColor(-572662307);
            binding.fpsHeader.setTextColor(-572662307);
            binding.crossHairHeader.setTextColor(-572662307);
        }
        // Takes the theme flag so the info dialog matches the dark or light screen.
        infoDialog = new LottieProgressDialog(context , mainFlag);
        dialogBuilder = new AlertDialog.Builder(context);
        binding.ocInfoView.setOnClickListener(this::onAutoConnectionInfoClicked);
        binding.ask.setOnClickListener(this::onFaqClicked);
        binding.fpsInfoView.setOnClickListener(this::onFpsInfoClicked);
        binding.crosshairInfoView.setOnClickListener(this::onCrosshairInfoClicked);
        binding.fakInfoView.setOnClickListener(this::onFakInfoClicked);

        // Read once here; onAppListSelected replaces it after each selection.
        blockedApps = appDatabase.getLiveAppPackageNames();
        boolean autoConnect = adController.isFastAppKillingEnabled();
        // A stored fast-app-killing flag without accessibility access is cleared, so the switch
        // loads off. The switch is set before its listener is attached, so none of this runs
        // onBoostSwitchChanged.
        if (autoConnect && !getMainActivity().isAccessibilityGranted()) {
            adController.setFastAppKillingEnabled(false);
            binding.fakSwitch.setChecked(false);
        }
        binding.fakSwitch.setChecked(autoConnect && getMainActivity().isAccessibilityGranted());
        binding.fakSwitch.setOnCheckedChangeListener(this::onBoostSwitchChanged);

        binding.livelistButton.setOnClickListener(this::onAppListClicked);
        binding.ultraGameMode.setOnClickListener(this::onUltraBoostClicked);
        binding.noBoost.setOnClickListener(this::onNoBoostClicked);
        binding.highMode.setOnClickListener(this::onHighBoostClicked);
        binding.expandRootLayout.setOnClickListener(this::onLayoutToggleClicked);

        // One picker serves all three color targets.
        final ColorPickerDialog colorPicker = new ColorPickerDialog(requireContext());
        final boolean digitalFont = getBooleanPref("fps_digital_label", false);
        crosshairEnabled = getBooleanPref("crosshair_service", false);
        fpsEnabled = getBooleanPref("fps_mon_service", false);
        roundShape = getBooleanPref("fps_mon_round", false);
        proRewardGranted = getBooleanPref("proReward", false);
        // Colors are stored as decimal strings of ARGB ints and parsed back here.
        fpsColor = Integer.parseInt(getStringPref("fps_mon_color", "-12285185"));
        fpsLabelSize = getIntPref("fps_label_size", 18);
        // The default "1f" parses as 1.0, since Float.parseFloat accepts a float type suffix.
        transparency = Float.parseFloat(getStringPref("transparency", "1f"));

        fpsTextColor = Integer.parseInt(getStringPref("fps_text_color", "" + Color.parseColor("#ffffff")));
        colorPicker.setColors(new int[]{-12285185, Color.parseColor("#e00032"), Color.parseColor("#6200ea"), Color.parseColor("#12c700"), Color.parseColor("#ff6d00"), Color.rgb(127, 255, 0), Color.parseColor("#ffd600"), Color.BLACK, Color.parseColor("#303030"), Color.parseColor("#dddddd"), Color.WHITE});
        colorPicker.setBackgroundColor(Color.parseColor("#3C3C3C"));
        colorPicker.setTitleSize(18);
        colorPicker.setSpacing(12);

        /*SeekBars*/
        binding.alphaSeekbar.setMax(2);
        // Progress 0, 1 and 2 give alpha 1, 0.5 and 0. The value is stored and applied only when
        // the touch ends, so dragging does not restart the service at each step.
        binding.alphaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Starts at the stored transparency, so a touch without movement stores the same value
            // again.
            float alpha = transparency;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { alpha = 1-((float)progress/2);}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                transparency = alpha;
                putPref("transparency",""+alpha);
                updateBackgroundColor(fpsColor);
                updateFpsLabelStyle(fpsTextColor);
                updateOverlayService(true);
            }
        });

        /**==========================Colors=====================================*/
        int alphaProgress = (int)(2 - (transparency * 2));
        binding.alphaSeekbar.setProgress(alphaProgress);
        binding.roundOption.setOnClickListener(this::onRoundShapeClicked);
        binding.squareOption.setOnClickListener(this::onRectShapeClicked);
        binding.colorView.setOnClickListener(v -> onFpsColorClicked(colorPicker, v));
        binding.colorViewText.setOnClickListener(v -> onFpsLabelColorClicked(colorPicker, v));
        binding.colorViewCrosshair.setOnClickListener(v -> onCrosshairColorClicked(colorPicker, v));
        // Every choice goes to onColorPicked, which reads colorTarget to decide what changes.
        colorPicker.setListener(color -> onColorPicked(colorPicker, color));
        binding.colorView.setColor(fpsColor);
        binding.colorViewText.setColor(fpsTextColor);
        updateFpsLabelStyle(fpsTextColor);
        updateBackgroundColor(fpsColor);
        // Progress 0 to 8 maps to sizes 18 to 26; the preview follows while dragging and the size
        // is stored on release.
        binding.fontSize.setMax(8);
        binding.fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int fontSize = 18;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSize = 18+progress;
                binding.fontSizePreview.setTextSize(fontSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fpsLabelSize = fontSize;
                putPref("fps_label_size",fontSize);
                updateOverlayService(true);
            }
        });
        // Loaded once and passed to onDigitalLabelChanged through the lambda below.
        Typeface digitalTypeFace = Typeface.createFromAsset(requireContext().getAssets(),"fonts/digital.ttf");
        binding.digitalFont.setChecked(digitalFont);
        if (digitalFont) binding.fontSizePreview.setTypeface(digitalTypeFace);
        else binding.fontSizePreview.setTypeface(null, Typeface.NORMAL);
        binding.digitalFont.setOnCheckedChangeListener((button,isChecked) -> onDigitalLabelChanged(digitalTypeFace,button, isChecked));
        // Set after the listener is attached, so onProgressChanged brings its fontSize in line
        // with the stored size; a stored 22 gives progress 4.
        binding.fontSize.setProgress(fpsLabelSize-18);
        // The chosen shape shows in the accent color and the other in grey.
        binding.squareOption.setTextColor(Color.parseColor(roundShape ? "#808080" : "#448aff"));
        binding.roundOption.setTextColor(Color.parseColor(roundShape ? "#448aff" : "#808080"));
        // The overlay switches load on only for premium users or after a reward, and only when the
        // preference is on. Listeners are attached afterwards, so this starts no service.
        binding.fpsSwitch.setChecked((proRewardGranted || adController.isEnabled()) && fpsEnabled);
        binding.crosshairSwitch.setChecked((proRewardGranted || adController.isEnabled()) && crosshairEnabled);
        binding.fpsSwitch.setOnCheckedChangeListener(fpsSwitchListener);
        binding.crosshairSwitch.setOnCheckedChangeListener(crosshairSwitchListener);
        /**-------------------------------------------------Seekbar Event for Crosshair--------------------------------------------------*/
        binding.lineLength.setMax(20);
        binding.lineLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int lineLength = 95;
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lineLength = 95 + progress;
                binding.crosshairPreview.setLineLength(lineLength);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                crosshairLength = lineLength;
                putPref("crosshair_length", lineLength);
                updateOverlayService(false);
            }
        });

        // Progress 0 to 20 maps to radius 20 to 40; only the preference is updated, no field.
        binding.radiusSeekBar.setMax(20);
        binding.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int radius = 20;
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = 20 + progress;
                binding.crosshairPreview.setCircleRadius(radius);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                putPref("crosshair_radius", radius);
                updateOverlayService(false);
            }
        });

        // Read after the seek bar listeners are attached, so the setProgress calls below also
        // update each listener's own value.
        crosshairLength = getIntPref("crosshair_length", 90);
        int radius = getIntPref("crosshair_radius", 80);
        int color = Integer.parseInt(getStringPref("crosshair_color", "" + Color.parseColor("#000000")));
        boolean isComplex = getBooleanPref("crosshair_circle", false);

        binding.crosshairCircle.setChecked(isComplex);
        binding.crosshairPreview.setColor(color);
        binding.crosshairPreview.setRangeCircle(isComplex);
        binding.crosshairPreview.setCircleRadius(radius);
        binding.colorViewCrosshair.setColor(color);
        // A stored radius of 30 gives progress 10.
        binding.radiusSeekBar.setProgress(radius - 20);
        binding.lineLength.setProgress(crosshairLength - 95);
        binding.crosshairPreview.setLineLength(crosshairLength);
        binding.crosshairCircle.setOnCheckedChangeListener((buttonView,isChecked) -> onCrosshairCircleChanged(buttonView, isChecked));
       // For premium users, missing overlay permission unchecks both switches. The listeners are
       // attached by now, so a switch that was on runs its listener with false and stops its
       // service. With permission, enabled services that are stopped are started.
       if (adController.isEnabled()) {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
               binding.crosshairSwitch.setChecked(false);
               binding.fpsSwitch.setChecked(false);
           } else {
              resumeOverlayServices(true);
           }
       }
        binding.requiresOptimalConnectText.setOnClickListener(this::onOptimalConnectClicked);
        binding.openOptimalConnect.setOnClickListener(this::onOptimalConnectButtonClicked);
        // Restored through setAutoBoostChecked so the restore does not run onAutoBoostChanged.
        setAutoBoostChecked(prefs.getBoolean("auto_boost_oc" , false));
        return view;
    }

    private void onDigitalLabelChanged(Typeface digitalTypeFace, CompoundButton button, boolean isChecked) {
        // Stores the flag and restarts the FPS service if its switch is on, then updates the
        // preview font.
        updateToggle("fps_digital_label", isChecked,true,true);
        TextView label = binding.fontSizePreview;
        if (isChecked) label.setTypeface(digitalTypeFace);
        else label.setTypeface(null, Typeface.NORMAL);
    }

    private void onCrosshairCircleChanged(CompoundButton button, boolean isChecked) {
        binding.crosshairPreview.setRangeCircle(isChecked);
        // Stores the flag and restarts the crosshair service if its switch is on.
        updateToggle("crosshair_circle", isChecked,true,false);
    }

    private void onOptimalConnectButtonClicked(View v) {
        openOptimalConnect();
    }

    private void onAppListSelected(ArrayList list) {
        // Marks every selected package live, then marks packages from the old list that are no
        // longer selected as not live: old [a, b] and new [b, c] make b and c live and a not live.
        // blockedApps is replaced last because the comparison needs the old list.
        appDatabase.setLiveAppForAll(list,true);
        ArrayList<String> apps = new ArrayList<>();
        for (String app : blockedApps) if (!list.contains(app)) apps.add(app);
        appDatabase.setLiveAppForAll(apps,false);
        toggleService();
        blockedApps = list;
    }

    private void onColorPicked(ColorPickerDialog colorPicker, int color) {
        // The crosshair color is kept only in its views and preference, not in a field.
        if (colorTarget == 0) {
            fpsColor = color;
            binding.colorView.setColor(color);
            updateBackgroundColor(color);
            updateOverlayService(true);
        } else if (colorTarget == 1) {
            binding.colorViewText.setColor(color);
            fpsTextColor = color;
            updateFpsLabelStyle(color);
            updateOverlayService(true);
        } else if (colorTarget == 2) {
            binding.colorViewCrosshair.setColor(color);
            binding.crosshairPreview.setColor(color);
            updateOverlayService(false);
        }
        // Stored as a decimal string under the key for the same target; any target other than 0 or
        // 1 writes the crosshair key.
        putPref(colorTarget== 0 ? "fps_mon_color" : colorTarget== 1 ? "fps_text_color" : "crosshair_color",""+color);
        colorPicker.dismiss();
    }

    /**--------------------------OTHER METHODS-------------------------*/

    private float dpToPx(float dp){
        // Scales by density relative to the 160 dpi baseline: at 480 dpi, 10 dp becomes 30 px.
        int deviceDensity = context.getResources().getDisplayMetrics().densityDpi;
        int refDensity = DisplayMetrics.DENSITY_MEDIUM;
        return dp  * (deviceDensity / (float) refDensity );
    }

    private void setLayoutExpanded(boolean expand){
        // Expanded, the toggle button sits just above the root-only section with 2 dp side margins
        // and a -1 dp bottom margin that overlaps the edge. Collapsed, it sits at the parent
        // bottom with 35 dp side margins. Its current height is reused so it keeps its size.
        if(expand){
            binding.rootRequiredLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,binding.expandRootLayout.getHeight());
            layoutParams.addRule(RelativeLayout.ABOVE,R.id.rootRequiredLayout);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMarginEnd((int) dpToPx(2));
            layoutParams.setMarginStart((int) dpToPx(2));
            layoutParams.bottomMargin = (int) dpToPx(-1);
            binding.expandRootLayout.setLayoutParams(layoutParams);
            binding.rootReqTv.setText(getString(R.string.tapToCollapse));
            binding.collapseView.setImageResource(R.drawable.ic_down_blue);
        } else {
            binding.rootRequiredLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,binding.expandRootLayout.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = (int) dpToPx(10);
            layoutParams.setMarginEnd((int) dpToPx(35));
            layoutParams.setMarginStart((int) dpToPx(35));
            binding.rootReqTv.setText(getString(R.string.tapToExpand));
            binding.collapseView.setImageResource(R.drawable.ic_expand_less_up);
            binding.expandRootLayout.setLayoutParams(layoutParams);
        }
    }

    private void updateFpsLabelStyle(int textColor) {
        // A black shadow keeps white text readable when the background is white or fully
        // transparent; otherwise the shadow is cleared.
        if (textColor ==Color.WHITE &&( fpsColor ==Color.WHITE || transparency ==0)) {
            binding.fontSizePreview.setShadowLayer(1.6f,1.5f,1.5f, Color.BLACK);
        } else binding.fontSizePreview.setShadowLayer(0,0,0,Color.TRANSPARENT);
        binding.fontSizePreview.setTextColor(textColor);
        binding.fontSizePreview.setTextSize(fpsLabelSize);
    }

    private Boolean isOptimalConnectInstalled(){
        // Installed means the package manager returns a launch intent for the companion package.
        return requireContext().getPackageManager().getLaunchIntentForPackage("com.lineware.opticonnect") != null;
    }

    private void setAutoBoostChecked(boolean checked) {
        // The listener is detached for the programmatic change and then reattached, so restoring
        // or reverting the switch neither writes the preference nor recurses.
        binding.boostConnectionSwitch.setOnCheckedChangeListener(null);
        binding.boostConnectionSwitch.setChecked(checked);
        binding.boostConnectionSwitch.setOnCheckedChangeListener(autoBoostListener);
    }

    private void openOptimalConnect(){
        Bundle b = new Bundle();
        // Launches the companion app when installed. Otherwise its store page opens through the
        // market scheme, with a web store page as fallback when no app handles that scheme. The
        // store flag logged with the event records which path ran.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.lineware.opticonnect");
        if(intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
            b.putBoolean("store",false);
        } else {
            b.putBoolean("store",true);
            Intent i;
            try {
                i=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lineware.opticonnect"));
                context.startActivity(i);
            }
            catch (ActivityNotFoundException anfe) {
                i=new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lineware.opticonnect"));
                context.startActivity(i);
            }
        }
        analytics.logEvent("optimalconnect_click",b);
    }

    /**
     * The value is always saved. A service restart happens only when restart is true. isFps true
     * means the FPS service, false means the crosshair service.
     */
    private void updateToggle(String key, boolean value, boolean restart,boolean isFps) {
        putPref(key,value);
        if (restart) updateOverlayService(isFps);
    }

    private int applyAlpha(int color) {
        // Scales only the alpha channel by transparency and truncates: alpha 255 at 0.5 becomes
        // 127, with red, green and blue unchanged.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        alpha = (int) (alpha * transparency);
        return Color.argb(alpha, red, green, blue);
    }

    /**======================================PERMISSIONS=========================================*/

    private void requestOverlayPermission(String switchKey) {
        // Opens the system overlay settings for this package, then passes the switch key to
        // MainActivity.watchOverlayPermission.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        requireActivity().startActivity(intent);
        ((MainActivity)requireActivity()).watchOverlayPermission(switchKey);
    }

    private void openPremiumInfo() {
        startActivity(new Intent(context, PremiumInfoActivity.class));
    }

    private void startFpsService() {
        // The flag is set together with the request, so resumeOverlayServices and syncToggleStates
        // read the intended state.
        fpsEnabled = true;
        startServiceOnMainThread(fpsServiceIntent);
    }

    private void stopFpsService() {
        fpsEnabled = false;
        context.stopService(fpsServiceIntent);
    }

    private void startCrosshairService() {
        crosshairEnabled = true;
        startServiceOnMainThread(crosshairServiceIntent);
    }

    private void stopCrosshairService() {
        crosshairEnabled = false;
        context.stopService(crosshairServiceIntent);
    }

    private void updateOverlayService(boolean isFps){
        Intent intent = null;
        // Only a service whose switch is checked is restarted, so settings for an overlay that is
        // off are just stored.
        if (isFps && binding.fpsSwitch.isChecked()) intent = fpsServiceIntent;
        else if (!isFps && binding.crosshairSwitch.isChecked()) intent = crosshairServiceIntent;
        if(intent != null) restartService(intent);
    }

    private void startUltraBoost(){
        // Mode 2 is written before BoostTask starts because doInBackground reads the mode from the
        // store; the label and notification then reflect it.
        if (RootChecker.isRooted()) {
            // BoostTask reads ioTuner in the background, so it is created before the task
            // runs.
            ioTuner = new IoTuner(context);
            resetCpuGovernor();
            boostMode.writeMode(2);
            new BoostTask().execute();
            analytics.logEvent("ugm",eventParams);
            updateModeLabel();
            showBoostNotification();
        } else showStyledToast(getString(R.string.op));
    }

    @SuppressLint("SetTextI18n")
    private void updateModeLabel() {
        try {
            // Mode 2 shows the game label, 1 the high label, and any other value a dash with the
            // stop button hidden. If anything throws, the stored mode is reset to 0.
            if(boostMode.readMode() ==2){
                binding.currentMode.setText(getString(R.string.currentMode)+" "+getString(R.string.game));
                binding.noBoost.setVisibility(View.VISIBLE);
            } else if(boostMode.readMode() ==1){
                binding.noBoost.setVisibility(View.VISIBLE);
                binding.currentMode.setText(getString(R.string.currentMode)+" "+getString(R.string.high));
            } else {
                binding.noBoost.setVisibility(View.GONE);
                binding.currentMode.setText(getString(R.string.currentMode)+" -");
            }
        } catch (Exception e){
            boostMode.writeMode(0);
        }
    }

    private void clearBoostState() {
        try {
            // Any exception from this call is ignored.
            getMainActivity().scheduleTabCheck(0);
        } catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        // Both dialogs are dismissed before the view goes, so none is left on the window.
        if (infoDialog.isShowing()) infoDialog.dismiss();
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateModeLabel();
        Log.d("reward",rewardMode +" "+proRewardGranted);
        // After an FPS or crosshair reward, the matching switch is checked with its listener
        // detached, since onRewardEarned already started the service.
        if (proRewardGranted) {
            if (rewardMode == 2) {
                binding.fpsSwitch.setOnCheckedChangeListener(null);
                binding.fpsSwitch.setChecked(true);
                binding.fpsSwitch.setOnCheckedChangeListener(fpsSwitchListener);
            } else if (rewardMode == 3) {
                binding.crosshairSwitch.setOnCheckedChangeListener(null);
                binding.crosshairSwitch.setChecked(true);
                binding.crosshairSwitch.setOnCheckedChangeListener(crosshairSwitchListener);
            }
        }
        // Any dialog from before the screen was left is dismissed on return.
        if(activeDialog != null) activeDialog.dismiss();
    }

    private void saveRoundMode(boolean isChecked) {
        // Stores the shape and restarts the FPS service if its switch is on.
        updateToggle("fps_mon_round",isChecked,true,true);
    }

/**======================================DIALOG METHODS=========================================*/
    private void showRewardedAd() {
        // With no ad loaded, a load starts and nothing shows on this click; an earned reward goes
        // to onRewardEarned.
        if (rewardedAd != null) rewardedAd.show(getMainActivity(), this::onRewardEarned);
        else loadRewardedAd();
    }

    private void showCrosshairRewardDialog(boolean isResume) {
        // isResume true skips the permission check. Otherwise the switch is unchecked with the
        // listener detached, a running service is stopped, and the premium dialog replaces any
        // that is showing. The listener is attached again before showing, so later taps work.
        binding.crosshairSwitch.setOnCheckedChangeListener(null);
        if (!isResume && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            binding.crosshairSwitch.setChecked(false);
            requestOverlayPermission("crosshair_service");
            return;
        }
        binding.crosshairSwitch.setChecked(false);
        if (!isServiceStopped(CrosshairMonitorService.class)) stopCrosshairService();
        dialogBuilder.setTitle(getString(R.string.premiumTitle))
                .setMessage(getString(R.string.chReward))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> ignoreCrosshairCancel(dialog, which))
                .setNeutralButton(getString(R.string.rewardad), (dialog, which) -> onCrosshairRewardClicked(dialog, which))
                .setPositiveButton(getString(R.string.buy3), (dialog, which) -> onCrosshairBuyClicked(dialog, which));
        if (activeDialog != null && activeDialog.isShowing()) activeDialog.dismiss();
        binding.crosshairSwitch.setOnCheckedChangeListener(crosshairSwitchListener);
        activeDialog = dialogBuilder.show();
    }

    private void showFpsRewardDialog(boolean isResume) {
        if (!isResume && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // Here the listener is still attached, so unchecking runs fpsSwitchListener with
            // false, which stops the FPS service.
            binding.fpsSwitch.setChecked(false);
            requestOverlayPermission("fps_mon_service");
            return;
        }
        // From here on the switch is unchecked with the listener detached, so no extra stop runs.
        binding.fpsSwitch.setOnCheckedChangeListener(null);
        binding.fpsSwitch.setChecked(false);
        if (!isServiceStopped(FPSMonitorService.class)) stopFpsService();
        dialogBuilder.setTitle(getString(R.string.premiumTitle))
                .setMessage(getString(R.string.fpsReward))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> ignoreFpsCancel(dialog, which))
                .setNeutralButton(getString(R.string.rewardad), (dialog, which) -> onFpsRewardClicked(dialog, which))
                .setPositiveButton(getString(R.string.buy3), (dialog, which) -> onFpsBuyClicked(dialog, which));
        if (activeDialog != null && activeDialog.isShowing()) activeDialog.dismiss();
        binding.fpsSwitch.setOnCheckedChangeListener(fpsSwitchListener);
        activeDialog = dialogBuilder.show();
    }

    /**
     * Cancel buttons need no action; the dialog closes on its own.
     */
    private static void ignoreBoostCancel(DialogInterface dialog, int which) {}

    private static void ignoreFpsCancel(DialogInterface dialog, int which) {}

    private static void ignoreCrosshairCancel(DialogInterface dialog, int which) {}

    private void showRewardDialog(boolean isGame) {
        // Opens the dialog with isResume true, so the overlay permission check is skipped.
        if(isGame) showFpsRewardDialog(true);
        else showCrosshairRewardDialog(true);
    }

    private void showBoostNotification() {
        // The fixed id makes each boost replace the same ongoing notification. On Android 8.0 and
        // later a channel is created first; creating an existing channel again adds none. The text
        // shows the high message for mode 1 and the ultra message for any other mode.
        int notifyId = 85;
        String title = "Booster";
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.example.booster";
            CharSequence name = "Booster Service";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setLightColor(Color.BLUE);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // The request code comes from the clock, cast to int, so each content intent is
            // registered separately.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,(int)
                    System.currentTimeMillis(), notificationIntent, 0);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            // The action opens NotificationActivity with request code 1; FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent for it.
            notification = new NotificationCompat.Builder(context, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_atom)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setContentText((boostMode.readMode() == 1) ? getString(R.string.high_text) : getString(R.string.ultra_text))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .addAction(R.drawable.ic_action_cancel,
                            getString(R.string.dis),PendingIntent.getActivity(context, 1,
                            new Intent(context, NotificationActivity.class),
                            PendingIntent.FLAG_CANCEL_CURRENT))
                    .setCategory(Notification.CATEGORY_SERVICE).build();
        } else {
            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);

            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText((boostMode.readMode() == 1) ? getString(R.string.high_text) : getString(R.string.ultra_text))
                    .setSmallIcon(R.drawable.ic_atom)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).addAction(R.drawable.ic_action_cancel, getString(R.string.dis), PendingIntent.getActivity(context, 1, new Intent(context, NotificationActivity.class), PendingIntent.FLAG_CANCEL_CURRENT)).build();
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notifyId, notification);
    }

    private void showRewardedAdWarning() {
        Toast.makeText(context, getString(R.string.rewardedAdWarning),Toast.LENGTH_LONG).show();
    }

    private void showStyledToast(String message) {
        // Tints the default toast background and sets white text where the toast exposes its view.
        // getView can return null, and then the toast shows unstyled. An exception before show
        // means no toast appears.
        try {
            Toast toast = Toast.makeText(context,message, Toast.LENGTH_LONG);
            View toastView = toast.getView();
            if (toastView != null) {
                if (toastView.getBackground() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        toastView.getBackground().setColorFilter(requireActivity().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    } else toastView.getBackground().setColorFilter(requireActivity().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                }
                TextView messageView = toastView.findViewById(android.R.id.message);
                if (messageView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        messageView.setTextColor(requireActivity().getColor(android.R.color.white));
                    } else messageView.setTextColor(requireActivity().getResources().getColor(android.R.color.white));
                }
            }
            toast.show();
        }
            catch (Exception e){}
    }

    /**
     * 1 gives three ultra boosts back. 2 and 3 store the service key and the reward flag, then start
     * the matching service. A new ad is requested after every reward.
     */
    private void onRewardEarned(RewardItem reward) {
        // rewardMode keeps its value after this, and onResume reads it to check the matching
        // switch.
        switch (rewardMode) {
            case 1:
                adController.decreaseCount(3);
                showStyledToast(getString(R.string.usageRight));
                break;
            case 2:
                proRewardGranted = true;
                updateToggle("fps_mon_service",true,false,true);
                updateToggle("proReward",true,false,true);
                startFpsService();
                break;
            case 3:
                proRewardGranted = true;
                updateToggle("crosshair_service",true,false,true);
                updateToggle("proReward",true,false,true);
                startCrosshairService();
        }
        loadRewardedAd();
    }

    public void updateServiceStates(boolean isActive, boolean isFps) {
        // When active exactly one flag is set: isFps true and isActive true give FPS on and
        // crosshair off. Inactive clears both.
        fpsEnabled = isFps && isActive;
        crosshairEnabled = !isFps && isActive;
        // Premium users get the state stored, the switches synced and the services resumed. For
        // non-premium users an active state opens the reward dialog instead.
        if (adController.isEnabled()) {
            updateToggle(isFps ? "fps_mon_service" : "crosshair_service", isActive, false, true);
            // Switch updates go through the UI thread.
            requireActivity().runOnUiThread(this::syncToggleStates);
            resumeOverlayServices(isActive);
        } else if (isActive) requireActivity().runOnUiThread(() -> showRewardDialog(isFps));
    }

    private void syncToggleStates() {
        // Listeners stay attached, so a switch whose state changes runs its listener, which may
        // start or stop a service.
        binding.fpsSwitch.setChecked(fpsEnabled);
        binding.crosshairSwitch.setChecked(crosshairEnabled);
    }

    private void resumeOverlayServices(boolean isActive) {
        // Only enabled services that are not running are started again.
        if (isActive && fpsEnabled && isServiceStopped(FPSMonitorService.class)) startFpsService();
        if (isActive && crosshairEnabled && isServiceStopped(CrosshairMonitorService.class)) startCrosshairService();
    }

    private void updateBackgroundColor(int color) {
        // The corner radius applies only to the rectangle shape. White gets a 2 px light stroke so
        // the swatch stays visible; other colors get none.
        swatchBackground.setShape(roundShape ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        swatchBackground.setCornerRadius(10.0f);
        swatchBackground.setColor(applyAlpha(color));
        swatchBackground.setStroke((color == Color.WHITE) ? 2 : 0, 0xDDDDDDDD);
        binding.previewLayout.setBackground(swatchBackground);
    }

/**=========================================LOGGER METHOD=======================================*/

    private void logAskedEvent(){
        analytics.logEvent("asked",eventParams);
    }

    private void logCrosshairInfo() {
        analytics.logEvent("crosshair_info",eventParams);
    }

    private void logFpsInfo(){
        analytics.logEvent("fps_info",eventParams);
    }

    private void logFakInfo(){
        analytics.logEvent("fak_info",eventParams);
    }

    private void logAutoConnectionInfo(){
        analytics.logEvent("auto_connection_boosting_info",eventParams);
    }

/**=================================BOOST METHOD ===============================================*/

    private void resetCpuGovernor(){
        // Reads the current governor and default values and writes them back unchanged.
        cpuGovernor.writeGovernor(cpuGovernor.readGovernor());
        cpuGovernor.writeDefault(cpuGovernor.readDefault());
    }

    /**
     * Runs the root commands for the stored mode. onPreExecute opens the spinner screen on the
     * main thread, doInBackground reads the mode and runs the commands, and onPostExecute calls
     * clearBoostState and interrupts the worker thread.
     */
    private class BoostTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed on the main thread, before execute is called.
         */
        private final CpuCoreController coreController = new CpuCoreController(context);
        /**
         * Set by createCommandThread; stays null for modes other than 1 and 2 or when an exception
         * comes before it is created.
         */
        private Thread worker;

        private String readGovernor() {
            // Joins every line of the cpu0 scaling_governor file. Any read failure returns
            // ondemand, which in mode 2 leads to the ultra governor commands.
            StringBuilder governorName = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
                String line;
                while ((line = reader.readLine()) != null) governorName.append(line);
                reader.close();
                return governorName.toString();
            } catch (Exception ignored) {
                return "ondemand";
            }

        }

        private void runShellCommands(String[] commands) {
            try {
                // Failures of the root command batch are ignored, so the worker thread just ends.
                RootShell.runAsRoot(commands);
            } catch (Exception ignored) {
            }
        }

        private void runBoostForMode(int mode) {
            // The mpdecision stop runs for every mode. Mode 2 brings all cores online, sets
            // read-ahead 4096, runs the ultra core commands on the worker thread, and runs the
            // ultra governor commands only if the governor reads ondemand. Mode 1 sets read-ahead
            // 2048 and runs the high core commands. Any other mode runs nothing more.
            RootShell.runCommand("stop mpdecision");
            if (mode == 2) {
                enableAllCores();
                coreController.prepareBoost();
                ioTuner.setReadAhead(4096);
                try {
                    createCommandThread(CpuCommands.ultraCores);
                    // The worker runs alongside this thread, so the governor check below does not
                    // wait for the core commands.
                    worker.start();
                    if (readGovernor().equals("ondemand")) {
                        RootShell.runAsRoot(CpuCommands.ultraGovernor);
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    if (mode == 1) {
                        coreController.prepareHighBoost();
                        ioTuner.setReadAhead(2048);
                        createCommandThread(CpuCommands.highCores);
                        worker.start();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        private void createCommandThread(final String[] commands) {
            worker = new Thread(() -> runShellCommands(commands));
        }

        private void enableAllCores() {
            CoreCounter counter = new CoreCounter();
            // countCores() is evaluated on every iteration.
            for (int i = 0; i < counter.countCores(); i++) {
                // Writes 1 to each core's online file: with four cores, cpu0 through cpu3.
                RootShell.runCommand("echo 1 > /sys/devices/system/cpu/cpu" + i + "/online");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the mode that the click handler wrote just before execute.
            runBoostForMode(boostMode.readMode());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            clearBoostState();
            if (worker != null) {
                // Interrupts the worker once the background step returns; the core commands may
                // still be running then.
                worker.interrupt();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the spinner screen before the background step starts.
            startActivity(new Intent(requireActivity(), SpinnerActivity.class));
        }

    }

/**=================================OVERRIDE METHODS=============================================== */

    public boolean areSwitchesBound() {
        // True when the binding holds both overlay switches.
        return binding.crosshairSwitch != null && binding.fpsSwitch != null;
    }

    @Override
    public void onPause() {
        // For non-premium users, overlay services that are not running are stored as off. The
        // switches then load as off next time.
        if (!adController.isEnabled()) {
            if (isServiceStopped(FPSMonitorService.class)) updateToggle("fps_mon_service",false,false,true);
            if (isServiceStopped(CrosshairMonitorService.class)) updateToggle("crosshair_service",false,false,true);
        }
        super.onPause();
    }

    /**=================================LOADER METHODS=================================*/
    private void loadRewardedAd() {
        // Loading is asynchronous: the callback stores the ad on success and clears it on failure,
        // so callers check for null rather than wait.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getMainActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("failed",adError.getMessage());
                rewardedAd = null;
            }
        });
    }
}
