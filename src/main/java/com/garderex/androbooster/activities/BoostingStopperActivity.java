/*
 * Shown when a boost ends. It reports the boosted app's name, icon and elapsed time and undoes the
 * system changes the boost made. onCreate needs the "time" and "app" extras. It applies a dark
 * style from ThemeStore, resets the process limit on a worker thread when rooted, and builds
 * syncThread to re-enable auto-sync and, with ultra_wg on a rooted device, run BoostResetTask.
 * Depending on AdController it loads a banner and possibly an interstitial, then starts
 * syncThread. With auto_boost_oc set it also tells the other app to stop boosting. Back presses
 * are ignored, so the exit button is the way out.
 */
package com.garderex.androbooster.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import com.garderex.androbooster.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdController;
import app.ads.BoostResetTask;
import app.ads.ThemeStore;

import java.lang.reflect.Method;

import root.RootChecker;

import shell.ShellCommand;

public class BoostingStopperActivity extends Activity {

    /**
     * Filled when an interstitial loads, then shown at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate, started after ad setup, and interrupted in onDestroy.
     */
    private Thread syncThread;

    /**
     * Mirrors the boost path with -1: on API 18 and up only when rooted, and through reflection
     * below that.
     */
    private void resetProcessLimit() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (RootChecker.isRooted()) {
                    resetServiceProcessLimit();
                }
            } else {
                resetProcessLimitReflection();
            }
        } catch (Exception ignore) {
        }
    }

    private void onExitButtonClick(View view) {
        // Kills the process whose pid came in the intent, if one was given. Android lets
        // killProcess end only processes this app's user id may kill. Then finishAffinity closes
        // this task.
        if (getIntent().hasExtra("pid")) {
            int pid = getIntent().getExtras().getInt("pid");
            android.os.Process.killProcess(pid);
        }
        finishAffinity();
    }

    /**
     * Runs on syncThread. It turns global auto-sync back on, and with the ultra flag on a rooted
     * device it starts BoostResetTask.
     */
    private void restoreMasterSync(boolean isUltraWG) {
        try {
            ContentResolver.setMasterSyncAutomatically(true);
        } catch (Exception ignore) {
        }

        if (isUltraWG && RootChecker.isRooted()) {
            launchAsyncTask();
        }
    }

    private void resetServiceProcessLimit() {
        try {
            // binder transaction on the activity service that resets the process limit
            ShellCommand limitChecker = new ShellCommand(0, new String[]{
                    "service call activity " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "51" : "42") + " i32 " + -1}) {
                @Override
                public void onCompleted(int id, int exitCode) {
                    super.onCompleted(id, exitCode);
                }

                @Override
                public void onOutput(int id, String outputLine) {
                    super.onOutput(id, outputLine);
                }

                @Override
                public void onTerminated(int id, String outputLine) {
                    super.onTerminated(id, outputLine);
                }
            };
            // The command is queued asynchronously with -1, on the same transaction the boost side
            // sends 1 to.
            RootChecker.getShell(true).add(limitChecker);
        } catch (Exception ignore) {
        }
    }

    private void resetProcessLimitReflection() {
        try {
            final Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            final Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault", (Class<?>[]) null);
            final Object activityManagerIActivityManagerObject = getDefaultMethod.invoke(activityManagerNativeClass, new Object[]{});
            final Class<?> activityManagerIActivityManagerClass = Class.forName("android.app.IActivityManager");
            final Object activityManagerIActivityManagerCasted = activityManagerIActivityManagerClass.cast(activityManagerIActivityManagerObject);
            final Method setProcessLimitMethod = activityManagerIActivityManagerCasted.getClass().getMethod("setProcessLimit", Integer.TYPE);
            // -1 is passed where BoostingAppActivity passes 1; failures print their stack trace.
            setProcessLimitMethod.invoke(activityManagerIActivityManagerCasted, -1);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStopBoostIntent() {
        try {
            // Any failure, such as the other app not being installed, is swallowed, so ending a
            // boost never crashes here.
            Intent stopOptimal = new Intent("BOOST_APP");
            stopOptimal.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stopOptimal.putExtra("boosting_mode", false);
            stopOptimal.setClassName("com.lineware.opticonnect", "com.lineware.opticonnect.activities.OperationalActivity");
            stopOptimal.setComponent(new ComponentName("com.lineware.opticonnect",
                    "com.lineware.opticonnect.activities.OperationalActivity"));
            startActivity(stopOptimal);
        } catch (Exception ignore) {
        }
    }

    private void launchAsyncTask() {
        // Given the application context, so the task does not keep this activity alive.
        new BoostResetTask(getApplicationContext()).execute();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("came", "here");
        setContentView(R.layout.stop_boosting_layout);

        final AdController adController = new AdController(this);
        // Assumes the intent has extras. A missing "time" key gives 0, which shows as 0 seconds.
        Long time = getIntent().getExtras().getLong("time");
        TextView info = findViewById(R.id.infoText);
        TextView name = findViewById(R.id.appnameheader);
        TextView tv = findViewById(R.id.timeTv);
        Button exit = findViewById(R.id.exitButton);
        ImageView icon = findViewById(R.id.appIconIv);
        String packageName = getIntent().getExtras().getString("app");
        PackageManager pm = getPackageManager();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/GTHM.otf");
        // Example: 3,723,000 ms gives hour 1, minute 2, seconds 3. Hours wrap at 24.
        int seconds = (int) (time / 1000) % 60;
        int minute = (int) ((time / (1000 * 60)) % 60);
        int hour = (int) ((time / (1000 * 60 * 60)) % 24);

        ThemeStore themeManager = new ThemeStore(this);

        // Only the dark theme changes the background and text colours; the light look comes from
        // the layout.
        if (themeManager.isDarkTheme()) {
            RelativeLayout rl = findViewById(R.id.stopperLayout);
            rl.setBackground(getResources().getDrawable(R.drawable.rounded_layout_dark));
            info.setTextColor(Color.WHITE);
            tv.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
        }

        try {
            icon.setImageDrawable(pm.getApplicationIcon(packageName));
            // On lookup failure the icon and info text keep their layout defaults.
            CharSequence appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
            info.setText(appName + " " + getString(R.string.hasBeenBoosted));
        } catch (Exception ignore) {
        }

        if (RootChecker.isRooted()) {
            // Runs only on rooted devices. resetProcessLimit checks root again on API 18 and up,
            // and below that it uses reflection.
            new Thread(() -> resetProcessLimit()).start();
        }

        exit.setOnClickListener(view -> onExitButtonClick(view));
        String seconds_text = " " + getString(R.string.seconds) + " ";
        String minutes_text = " " + getString(R.string.minutes) + " ";
        String hours_text = " " + getString(R.string.hours) + " ";
        final String time_text = getString(R.string.time);
        // Example: 1 h 0 min 5 s shows "time 1 hours 0 minutes 5 seconds"; 0 h 0 min 7 s shows
        // only the seconds, and 0 h 2 min 3 s leaves out hours. The unit strings are space-padded,
        // so doubled spaces can appear.
        String hint = time_text + " " + (hour == 0 ? (minute == 0 ? "" : minute + minutes_text) : hour + hours_text + minute + minutes_text) + seconds + seconds_text;
        tv.setText(hint);
        name.setTypeface(typeface, Typeface.BOLD);
        info.setTypeface(typeface, Typeface.NORMAL);
        final SharedPreferences prefs = getSharedPreferences("options", Context.MODE_PRIVATE);
        // Read on the main thread and captured by syncThread's lambda.
        final boolean ultraWG = prefs.getBoolean("ultra_wg", false);

        syncThread = new Thread(() -> restoreMasterSync(ultraWG));
        AdView mAdView = findViewById(R.id.banner);
        boolean isAdEnabled;
        try {
            isAdEnabled = adController.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isAdEnabled = false;
        }

        // ads are loaded only when the controller reports false
        if (!isAdEnabled) {
            // One request object serves both the interstitial and the banner.
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this);
            try {
                // The interstitial is loaded only when showAd decides true, and always on the UI
                // thread. showAd may also return its answer at once instead of resuming.
                Continuation<Boolean> onDecided = new Continuation<Boolean>() {

                    private void loadInterstitial(AdRequest adRequest) {
                        InterstitialAd.load(BoostingStopperActivity.this,
                                "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(final LoadAdError adError) {
                                    }

                                    @Override
                                    public void onAdLoaded(final InterstitialAd ad) {
                                        interstitialAd = ad;
                                        interstitialAd.show(BoostingStopperActivity.this);
                                    }
                                });
                    }

                    @Override
                    public void resumeWith(Object o) {
                        // The result is cast to Boolean, so showAd must deliver a Boolean.
                        if ((Boolean) o) {
                            runOnUiThread(() -> loadInterstitial(adRequest));
                        }
                    }

                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }
                };
                Object decided = adController.showAd(onDecided);
                if (decided != IntrinsicsKt.getCOROUTINE_SUSPENDED()) onDecided.resumeWith(decided);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdView.loadAd(adRequest);
        } else {
            // When ads are off the banner is removed from the layout.
            mAdView.setVisibility(View.GONE);
        }
        // Started in both ad branches, after ad setup.
        syncThread.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // The stop message goes only to users with auto_boost_oc on, matching the condition
        // BoostingAppActivity uses at start.
        if (prefs.getBoolean("auto_boost_oc", false))
            sendStopBoostIntent();
    }

    /**
     * Left empty so Back cannot close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the thread has already finished, the interrupt has no effect.
        syncThread.interrupt();
    }
}
