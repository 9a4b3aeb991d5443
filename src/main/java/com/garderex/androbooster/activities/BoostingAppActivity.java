/*
 * Shows a boost screen for one target app, clears other apps' background processes, optionally
 * tunes the system, then relaunches the target or the home screen. onCreate reads flags from the
 * intent extras and the "options" preferences, kills background processes of every other installed
 * app, logs two analytics events, may start another app's boosting activity, and runs boostSystem
 * on a worker thread unless in launcher mode. A main-thread handler ticks once a second. On the
 * fifth run it frees memory, kills non-system services, launches the target and hands the package
 * to BoosterService or ManuelBoostingService, then kills its own process. The activityManager and
 * packageManager fields are set in onCreate before any helper uses them.
 */
package com.garderex.androbooster.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.appfocuser.BoosterService;
import com.garderex.androbooster.appfocuser.ManuelBoostingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.RootCommands;
import app.ads.RootShell;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import app.booster.IoTuner;

import root.RootChecker;

import shell.ShellCommand;

public class BoostingAppActivity extends Activity {

    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Package spared from every kill step. It becomes the "app" extra, or this app's own package
     * when that extra is absent.
     */
    private String targetPackage = "";
    private boolean optimalConnect = false;
    /**
     * Handler tick counter. It starts at 1 and the real work runs when it reaches 6.
     */
    private short tickCount = 1;
    private boolean autoFocus = false;
    /**
     * When true, the screen shows "your device", boostSystem is skipped, and the handler returns
     * to the home screen with result 301 instead of launching an app.
     */
    private boolean launcherMode = false;
    /**
     * killBackgroundServices never kills these packages. The match is exact string equality on the
     * service's package name, so prefixes such as "system" only exclude a package with exactly
     * that name.
     */
    private final String[] excludedPackages = {
            "com.garderex.androbooster",
            "com.lineware.opticonnect",
            "system",
            "cyanogenmod",
            "com.android.inputmethod.latin",
            "eu.chainfire.supersu",
            "com.google.android.gms",
            "com.google.android.googlequicksearchbox",
            "com.android.providers.media"
    };

    /**
     * Opens an activity in another installed app by explicit component, passing the target package
     * and boosting_mode true. BoostingStopperActivity later sends the same action with
     * boosting_mode false.
     */
    private void startBoostOperation(String pkg) {
        Intent startOptimal = new Intent("BOOST_APP");
        startOptimal.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startOptimal.putExtra("corebooster", true);
        startOptimal.putExtra("package_name", pkg);
        startOptimal.putExtra("boosting_mode", true);
        startOptimal.setClassName("com.lineware.opticonnect", "com.lineware.opticonnect.activities.OperationalActivity");
        startOptimal.setComponent(new ComponentName("com.lineware.opticonnect",
                "com.lineware.opticonnect.activities.OperationalActivity"));
        startActivity(startOptimal);
    }

    /**
     * Joins every line of the first CPU's governor file with no separator. A read error is
     * swallowed and returns whatever was read so far, possibly nothing.
     */
    private String readCpuGovernor() {
        final StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
        } catch (Exception ignore) {
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private boolean isBoosterServiceRunning() {
        // Integer.MAX_VALUE asks for every running service visible to the caller. A match is by
        // BoosterService's fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (BoosterService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    private boolean isSystemPackage(String pkg) {
        try {
            // An app counts as system when its APK lies outside /data/app/. A path under
            // /system/app/ is system; a failed lookup returns false, so an unknown package is
            // treated as killable.
            String path = packageManager.getApplicationInfo(pkg, 0).sourceDir;
            return !path.startsWith("/data/app/");
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void killBackgroundServices() {
        // Only the first 50 running services are checked. A service's package is killed only when
        // it is not system, not the target and not in excludedPackages.
        List<ActivityManager.RunningServiceInfo> processes = activityManager.getRunningServices(50);
        for (int i = 0; i < processes.size(); ++i) {
            ActivityManager.RunningServiceInfo info = processes.get(i);
            if (!isSystemPackage(info.service.getPackageName()) && !info.service.getPackageName().equals(targetPackage)
                    && !Arrays.asList(excludedPackages).contains(info.service.getPackageName())) {
                killBackgroundProcessesMatching(info.service.getPackageName());
            }
        }
    }

    private void killBackgroundProcessesMatching(String pkg) {
        // Uses a substring test, so pkg "com.a" also matches a process named "com.ab". The call is
        // repeated once per matching process, and each call still kills pkg itself.
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.processName.contains(pkg)) {
                try {
                    activityManager.killBackgroundProcesses(pkg);
                } catch (Exception ignore) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void boostSystem(boolean isUltraWG) {
        try {
            ContentResolver.setMasterSyncAutomatically(false);
        } catch (Exception ignore) {
        }
        try {
            // On API 18 and up the limit is set only through a root shell. Below that, the
            // reflective call is tried without any root check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (RootChecker.isRooted()) {
                    applyServiceProcessLimit();
                }
            } else {
                applyProcessLimitReflection();
            }
        } catch (Exception ignore) {
        }
        try {
            if (isUltraWG && RootChecker.isRooted()) {
                tuneCpuGovernor();
            }
        } catch (Exception ignore) {
        }
    }

    private void tuneCpuGovernor() {
        try {
            // Read-ahead tuning runs first in its own try, so if it fails the governor commands
            // still run.
            new IoTuner(this).setReadAhead(4096);
        } catch (Exception ignore) {
        }
        try {
            RootShell.runAsRoot(RootCommands.SYSTEM_TUNING);
            // The extra commands run only when the governor text equals "ondemand" exactly.
            if (readCpuGovernor().equals("ondemand")) {
                RootShell.runAsRoot(RootCommands.ONDEMAND_TUNING);
            }
        } catch (Exception ignore) {
        }
    }

    private void applyServiceProcessLimit() {
        try {
            // binder transaction on the activity service that sets the process limit
            ShellCommand limitChecker = new ShellCommand(0, new String[]{
                    "service call activity " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "51" : "42") + " i32 " + 1}) {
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
            // The command is queued on the root shell and runs asynchronously. The overrides only
            // forward to the base class, so the output and exit code are not used here.
            RootChecker.getShell(true).add(limitChecker);
        } catch (Exception ignore) {
        }
    }

    private void applyProcessLimitReflection() {
        try {
            // Gets the default activity-manager object and calls its setProcessLimit(int) with 1.
            // The stopper passes -1 on the same path. Any missing class or method is swallowed.
            final Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            final Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault", (Class<?>[]) null);
            final Object activityManagerIActivityManagerObject = getDefaultMethod.invoke(activityManagerNativeClass, new Object[]{});
            final Class<?> activityManagerIActivityManagerClass = Class.forName("android.app.IActivityManager");
            final Object activityManagerIActivityManagerCasted = activityManagerIActivityManagerClass.cast(activityManagerIActivityManagerObject);
            final Method setProcessLimitMethod = activityManagerIActivityManagerCasted.getClass().getMethod("setProcessLimit", Integer.TYPE);
            setProcessLimitMethod.invoke(activityManagerIActivityManagerCasted, 1);
        } catch (final Exception ignore) {
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void killInstalledAppsBackground() {
        // Flag 0 lists every installed application. Each one except the target gets a kill
        // request, and a failure on one app does not stop the loop.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo app : installedApps) {
            if (!app.packageName.equals(targetPackage)) {
                try {
                    activityManager.killBackgroundProcesses(app.packageName);
                } catch (Exception ignore) {
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void freeMemory() {
        // Takes up to 150 tasks, most recent first. The loop starts at index 1 and skips the first
        // entry, which is normally the task showing this screen.
        List<ActivityManager.RunningTaskInfo> procInfos = activityManager.getRunningTasks(150);
        for (int i = 1; i < procInfos.size(); i++) {
            if (!procInfos.get(i).topActivity.getPackageName().equals(targetPackage)) {
                try {
                    activityManager.killBackgroundProcesses(procInfos.get(i).topActivity.getPackageName());
                } catch (Exception ignore) {
                }
            }
        }
        // These finalization and GC requests act only on this process's own heap.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public Drawable getAppIcon(String packageName) {
        Drawable icon = null;

        try {
            // Returns null when the package cannot be found; the stack trace is printed.
            icon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }

    public String getAppLabel(String packageName) {
        String label = null;

        try {
            // Any lookup or cast failure returns null.
            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (Exception ignore) {
        }

        return label;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        final SharedPreferences prefs = getSharedPreferences("options", Context.MODE_PRIVATE);

        setContentView(R.layout.boosting_app_activity);
        packageManager = getPackageManager();
        activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);

        // Each flag keeps its false default when its extra is absent.
        if (getIntent().hasExtra("optimalconnect")) {
            optimalConnect = getIntent().getExtras().getBoolean("optimalconnect");
        }

        if (getIntent().hasExtra("launcher")) {
            launcherMode = getIntent().getExtras().getBoolean("launcher");
        }

        if (getIntent().hasExtra("autoFocus")) {
            autoFocus = getIntent().getExtras().getBoolean("autoFocus");
        }

        targetPackage = getIntent().hasExtra("app") ? getIntent().getExtras().getString("app") : "com.garderex.androbooster";
        TextView tvBoostingAppName = findViewById(R.id.boostingAppNameTV);
        AppCompatImageView boostingAppImageView = findViewById(R.id.boostingAppIconImageView);
        // The "app" extra can be present with a null value, so the label and icon are filled only
        // for a non-null package.
        if (targetPackage != null) {
            if (launcherMode) {
                tvBoostingAppName.setText(getString(R.string.your_device));
            } else {
                tvBoostingAppName.setText(getAppLabel(targetPackage) + " " + getString(R.string.boost));
                boostingAppImageView.setImageDrawable(getAppIcon(targetPackage));
            }
        }

        try {
            // Runs on the UI thread right after the views are set, before analytics or the
            // external boost start.
            killInstalledAppsBackground();
        } catch (Exception ignore) {
        }

        FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        final boolean oc_boost = prefs.getBoolean("auto_boost_oc", false);

        // The same bundle is logged twice. The first event carries the package and auto_boost as
        // the text "true" or "false"; the second event also has connection_boosting set to true.
        bundle.putString("app_package", targetPackage);
        bundle.putString("auto_boost", "" + autoFocus);
        mfirebaseAnalytics.logEvent("connection_boosting", bundle);
        bundle.putBoolean("connection_boosting", true);
        mfirebaseAnalytics.logEvent("boosting_app", bundle);

        // The external boost starts when the intent asked for it or the auto_boost_oc preference
        // is set.
        if (optimalConnect || oc_boost) {
            startBoostOperation(targetPackage);
        }

        // The value is read on the main thread and captured by the lambda, so the worker thread
        // never touches preferences.
        boolean ultra_wg = prefs.getBoolean("ultra_wg", false);

        if (!launcherMode) {
            new Thread(() -> boostSystem(ultra_wg)).start();
        }

        // The handler is bound to the main looper, so every tick, including the kills and
        // launches, runs on the UI thread.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // Tick trace: the first run at 0 ms sets 2, and runs 1, 2 and 3 seconds later set
                // 3, 4 and 5. The run at 4 seconds sets 6 and does the work, about four seconds
                // after onCreate.
                tickCount++;
                if (tickCount == 6) {

                    Intent startTargetApp = null;
                    if (launcherMode) {
                        startTargetApp = new Intent(Intent.ACTION_MAIN)
                                .addCategory(Intent.CATEGORY_HOME);
                    } else {
                        // Null when the package has no launchable activity, so the flags and
                        // normal launch are skipped.
                        startTargetApp = packageManager.getLaunchIntentForPackage(targetPackage);
                    }

                    if (startTargetApp != null) {
                        startTargetApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startTargetApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    // Memory and services are cleared before the target is launched, so the target
                    // starts with fewer competitors.
                    freeMemory();
                    killBackgroundServices();

                    if (!launcherMode) {
                        // With autoFocus the target is not opened here; only the handoff to a
                        // boosting service happens.
                        if (!autoFocus) {
                            if (startTargetApp != null) {
                                startActivity(startTargetApp);
                            }
                        }

                        // A running BoosterService is told by an explicit broadcast to its
                        // receiver with the start time. Otherwise ManuelBoostingService is
                        // started, as a foreground service on API 26 and up, where background
                        // starts are restricted.
                        if (isBoosterServiceRunning()) {
                            Intent manualBoost = new Intent(BoostingAppActivity.this, BoosterService.ManualBoostReceiver.class);
                            manualBoost.putExtra("timeStart", System.currentTimeMillis());
                            manualBoost.setAction("com.garderex.androbooster.MANUAL_BOOST");
                            manualBoost.putExtra("packageName", targetPackage);
                            manualBoost.putExtra("manualBoost", true);
                            sendBroadcast(manualBoost);
                        } else {
                            Log.d("manuel", "service is starting");
                            Intent manuelBoosted = new Intent(BoostingAppActivity.this, ManuelBoostingService.class);
                            manuelBoosted.putExtra("pn", targetPackage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(manuelBoosted);
                            } else {
                                startService(manuelBoosted);
                            }
                        }
                        try {
                            // Closes this task's activities and then kills the whole process,
                            // which also ends any boostSystem thread still running.
                            BoostingAppActivity.this.finishAffinity();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Exception ignore) {

                        }
                    } else {
                        // In launcher mode the home intent is started, and result 301 is set
                        // before finishing.
                        startActivity(startTargetApp);
                        setResult(301);
                        finish();
                    }
                    // Stops further ticks after the work runs. Before that, each run reposts
                    // itself one second later.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };


        try {
            // A zero delay runs the first tick on the next pass of the main loop, after onCreate
            // returns.
            handler.postDelayed(r, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Sets result 301 again in launcher mode so the caller receives it however the activity
        // ends.
        if (launcherMode) {
            setResult(301);
        }
        super.onDestroy();
    }
}
