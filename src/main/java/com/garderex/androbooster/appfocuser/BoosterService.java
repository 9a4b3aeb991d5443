/*
 * Runs as a foreground service that checks which app is in front, first after 250 ms and then once
 * a second, and acts only when that app changes. On a change, it either starts an automatic boost
 * for packages the stats database marks for it, or, while a boost is on, starts a five-second
 * countdown when the user leaves the boosted app and cancels it when they come back. When the
 * countdown ends, BoostingStopperActivity receives the app and the elapsed time.
 * ManualBoostReceiver begins a boost from a broadcast by writing the static fields it shares with
 * the service. When background killing is on, the app just left is also killed unless it is
 * excluded or is the launcher.
 */
package com.garderex.androbooster.appfocuser;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.garderex.androbooster.R;
import com.garderex.androbooster.activities.BoostingAppActivity;
import com.garderex.androbooster.activities.BoostingStopperActivity;

import app.ads.AdController;

import java.util.ArrayList;

import app.booster.AppDatabase;

public class BoosterService extends Service {

    /**
     * Static, like every field ManualBoostReceiver writes, because the receiver is a static nested
     * class with no service instance to reach.
     */
    private static final Handler countdownHandler = new Handler();
    /**
     * Latest package seen in front; a poll that finds no resume event keeps the old value, so a
     * quiet period does not look like an app change.
     */
    private String currentPackage = "";
    private UsageStatsManager usageStatsManager;
    private ActivityManager activityManager;
    private final Handler pollHandler = new Handler();
    private Runnable pollRunnable;
    /**
     * Package from the previous change, compared with currentPackage so each switch is handled
     * once, and used as the app to kill in the background.
     */
    private String lastPackage = "";
    private boolean killBackgroundEnabled = false;
    private boolean autoBoostEnabled = false;
    /**
     * Packages that background killing skips, read from getLiveAppPackageNames; stays empty if
     * that read throws.
     */
    private ArrayList<String> excludedApps = new ArrayList<>();
    private String launcherPackage = "";
    /**
     * Package being boosted; empty means there is no boost target, which makes handleManualStop
     * cancel instead of counting down.
     */
    private static String focusedApp = "";
    private String stopMessagePartOne, stopMessagePartTwo;
    private Toast toast;
    /**
     * Set by startBoosting or the receiver; the countdown subtracts it from the current time to
     * get the duration sent to the stopper.
     */
    private static long boostStartTime = 0;
    /**
     * True only after a manual boost broadcast; it switches pollForegroundApp from checkAndBoost
     * to handleManualStop.
     */
    private static boolean manualBoosting;
    /**
     * True from the start of a boost until the countdown finishes; while it is false,
     * checkAndBoost looks for auto-boost apps instead of counting down.
     */
    private static boolean boosting;
    private final Handler boostHandler = new Handler();
    private long boostDuration = 0;
    /**
     * Ticks of the running countdown; zero also means no countdown is running, which checkAndBoost
     * and handleManualStop test before starting one.
     */
    private static int countdownTicks = 0;
    private NotificationManager notificationManager;
    private static Runnable countdownRunnable;
    private AppDatabase statsDatabase;

    public static class ManualBoostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the manualBoost check, so any broadcast to this receiver resets the
            // start time, to 0 when timeStart is absent.
            boostStartTime = intent.hasExtra("timeStart") ? intent.getExtras().getLong("timeStart") : 0;
            if (intent.hasExtra("manualBoost")) {
                if (intent.getExtras().getBoolean("manualBoost")) {
                    Log.d("manualBoost", "true");
                    focusedApp = intent.getExtras().getString("packageName");
                    Log.d("focusedApp", focusedApp);
                    manualBoosting = true;
                    boosting = true;
                    countdownTicks = 0;
                    // Drops any pending tick, so a countdown from before this broadcast cannot end
                    // the new boost.
                    countdownHandler.removeCallbacks(countdownRunnable);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        }
        statsDatabase = new AppDatabase(this, "apps-stats.db", null, 8);

        AdController adController = new AdController(this);
        autoBoostEnabled = adController.isBoosterEnabled();

        Log.d("autoBoostEnabled", "" + autoBoostEnabled);
        killBackgroundEnabled = adController.isFastAppKillingEnabled();

        // Asks the package manager which activity handles the home intent, so background killing
        // can skip the launcher; if this fails, launcherPackage stays empty.
        try {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);

            ResolveInfo resolveInfo = getPackageManager().resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
            launcherPackage = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            excludedApps = statsDatabase.getLiveAppPackageNames();
        } catch (Exception e) {
            excludedApps = new ArrayList<>();
        }
        stopMessagePartOne = getString(R.string.boostingWillBeStopped);
        stopMessagePartTwo = getString(R.string.boostingStopPartTwo);

        // pollForegroundApp reschedules itself at the end of each run, so this one post starts the
        // loop that onDestroy stops.
        pollRunnable = this::pollForegroundApp;
        pollHandler.postDelayed(pollRunnable, 250);
        // Created once and reused by showToastMessage for countdown text; cancelBoosting cancels
        // it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // setup again.
        return START_STICKY;
    }

    /**
     * Reuses one Toast so each countdown tick replaces the text instead of queuing toasts. Where
     * the styling fails, as when getView returns null on newer Android, the plain toast is shown.
     */
    private void showToastMessage(String msg) {
        if (toast != null) {
            try {
                View toastView = toast.getView();
                // The text is set before the view styling, so if the styling throws, the catch
                // still shows the right message.
                toast.setText(msg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    toastView.getBackground().setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                } else {
                    //noinspection deprecation
                    toastView.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                }
                TextView toastTextView = toastView.findViewById(android.R.id.message);
                toastTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_atom, 0, 0, 0);
                toastTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.browser_actions_context_menu_min_padding));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    toastTextView.setTextColor(getColor(android.R.color.white));
                } else {
                    Resources resources = getResources();
                    //noinspection deprecation
                    toastTextView.setTextColor(resources.getColor(android.R.color.white));
                }
                toast.show();
            } catch (Exception e) {
                toast.show();
            }

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and any delayed launch of BoostingAppActivity still waiting on
        // boostHandler.
        pollHandler.removeCallbacksAndMessages(null);
        boostHandler.removeCallbacksAndMessages(null);
        if (statsDatabase != null) statsDatabase.close();
        try {
            // notificationManager is assigned only on Android O and later, so on older versions
            // this throws and the catch swallows it; 110 is the id passed to startForeground.
            notificationManager.cancel(110);
        } catch (Exception e) {
            // empty
        }
    }

    private void startBoosting(String packageName) {
        Toast.makeText(this, getString(R.string.initBoosting), Toast.LENGTH_SHORT).show();
        // The boost state is set at once, but BoostingAppActivity is started 1100 ms later through
        // boostHandler.
        focusedApp = packageName;
        boosting = true;
        boostStartTime = System.currentTimeMillis();
        boostHandler.postDelayed(() -> launchBoostingActivity(packageName), 1100);

    }

    private void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, BoostingAppActivity.class)
                .putExtra("launcher", true)
                .putExtra("app", "com.garderex.androbooster")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE is passed only from API 23, where it exists; earlier versions get no
        // flags.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Tapping the notification and tapping its speed-up action both fire contentIntent, which
        // opens BoostingAppActivity with launcher set to true.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CoreService")
                .setSmallIcon(R.drawable.ic_atom)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.serviceHeader))
                .setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Notification.PRIORITY_LOW : Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .addAction(R.drawable.ic_atom, getString(R.string.speedUp), contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setColor(getColor(R.color.colorPrimary));
        } else {
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        Notification notification = builder.build();
        // On Android O and later the CoreService channel has to exist before the notification is
        // posted, so it is created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("CoreService", getString(R.string.serviceChannelHeader), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.serviceChannelDescription));
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // Called from onCreate, so the service is already in the foreground when onStartCommand
        // runs.
        startForeground(110, notification);
    }

    // Counts down five seconds while another app stays in front in portrait, then stops the boost.
    private void startCountdown() {
        // Removing the previous runnable first keeps at most one countdown chain on the shared
        // handler.
        countdownHandler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick counts only while another app is in front in portrait. Otherwise the
                // runnable ends without rescheduling and resets countdownTicks, so the next app
                // left for starts a new countdown.
                if (!currentPackage.equals(focusedApp) && !currentPackage.equals("com.lineware.opticonnect") && !currentPackage.equals("com.garderex.androbooster")
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    try {
                        countdownTicks += 1;
                        // Ticks 1 to 5 show 4, 3, 2, 1 and 0 seconds left, and the fifth tick then
                        // takes the stopping branch below.
                        showToastMessage(stopMessagePartOne + " " + (5 - countdownTicks) + " " + stopMessagePartTwo);
                    } finally {
                        if (countdownTicks < 5) {
                            countdownHandler.postDelayed(this, 1000);
                        } else {
                            countdownHandler.removeCallbacks(this);
                            // Example: a boost started at 10000 ms that stops at 70000 ms sends a
                            // time of 60000.
                            boostDuration = System.currentTimeMillis() - boostStartTime;
                            Intent stopperIntent = new Intent(BoosterService.this, BoostingStopperActivity.class);
                            stopperIntent.putExtra("app", focusedApp);
                            stopperIntent.putExtra("time", boostDuration);
                            // The state is cleared before startActivity, so the next poll sees no
                            // boost and checkAndBoost can start a new one.
                            countdownTicks = 0;
                            focusedApp = "";
                            boosting = false;
                            manualBoosting = false;
                            stopperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(stopperIntent);
                        }
                    }
                } else countdownTicks = 0;
            }
        };
        // The first tick comes after one second, so about five seconds in front of another app
        // pass before the stopper opens.
        countdownHandler.postDelayed(countdownRunnable, 1000);

    }

    private void checkAndBoost() {
        if (!boosting) {
            // Not boosting: the stats database decides whether the newly shown package gets an
            // automatic boost.
            boolean bulunduMu = statsDatabase.isAutoBoost(currentPackage);
            if (bulunduMu) {
                startBoosting(currentPackage);
                // Clears any countdown and toast left from before; the boosting flag set by
                // startBoosting sends later switches down the countdown path.
                cancelBoosting();
            }
        } else if (!currentPackage.equals(focusedApp) && !focusedApp.isEmpty() && !currentPackage.equals("com.lineware.opticonnect") && !currentPackage.equals("com.garderex.androbooster")
                && !currentPackage.equals("com.google.android.play.games") && !currentPackage.equals("com.android.systemui") && !currentPackage.equals("com.android.dialer")
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A countdown that is already running keeps its progress instead of restarting.
            if (countdownTicks == 0) {
                Log.d("stopBoostingCounter", "-");
                startCountdown();
            }
        } else {
            // Back in the focused app, in one of the listed packages, or in landscape: any pending
            // countdown is dropped.
            cancelBoosting();
        }
    }

    private String getForegroundPackage() {
        String topLevelPackage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long currentTime = System.currentTimeMillis();
            // Scans usage events from the last five seconds and keeps the package of the last
            // ACTIVITY_RESUMED one; if there is none, the result is empty and the caller keeps its
            // previous package.
            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTime - 5000, currentTime);
            UsageEvents.Event event = new UsageEvents.Event();
            topLevelPackage = "";
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    topLevelPackage = event.getPackageName();
                }
            }

            if (topLevelPackage == null || topLevelPackage.isEmpty()) {

                return topLevelPackage;

            }
        } else {
            //noinspection deprecation
            topLevelPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        return topLevelPackage;
    }

    private void pollForegroundApp() {
        String resumedPackage = getForegroundPackage();

        // Example: a user who stays in one app for more than five seconds produces no resume
        // event, so resumedPackage is empty and currentPackage is kept.
        currentPackage = resumedPackage == null || resumedPackage.isEmpty() ? currentPackage : resumedPackage;

        if (!currentPackage.isEmpty()) {
            Log.d("pack", "name:" + currentPackage);
            Log.d("oldPack", "name:" + lastPackage);
            Log.d("focusedApp", focusedApp);
            // Only a change of package triggers the boost and kill logic; later polls in the same
            // app do nothing.
            if (!lastPackage.equals(currentPackage)) {
                // Packages rejected by isBoostable skip boost handling and background kills.
                // lastPackage is still updated below. The focused app is let through, so that
                // coming back to it cancels the countdown.
                if (isBoostable(currentPackage)) {
                    // Auto-boost scanning runs only while autoBoostEnabled is set, while a manual
                    // boost sends every switch to handleManualStop instead.
                    if (autoBoostEnabled || manualBoosting) {
                        if (!manualBoosting) {
                            Log.d("packageName", currentPackage);
                            Log.d("boosting", "mechanism");
                            checkAndBoost();
                        } else {
                            Log.d("manuel", "stopper");
                            handleManualStop(currentPackage);
                        }
                    }
                    if (killBackgroundEnabled) {
                        // The app just left is killed unless it is empty, excluded or the
                        // launcher; exceptions from the system call are ignored.
                        if (!lastPackage.isEmpty() && !excludedApps.contains(lastPackage) && !lastPackage.equals(launcherPackage))
                            try {
                                activityManager.killBackgroundProcesses(lastPackage);
                            } catch (Exception ignored) {
                            }
                    }
                }
                lastPackage = currentPackage;

            }
        }
        pollHandler.postDelayed(pollRunnable, 1000);
    }

    private void launchBoostingActivity(String packageName) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service; REORDER_TO_FRONT
        // brings an existing instance forward instead of stacking a new one.
        Intent boostingIntent = new Intent(this, BoostingAppActivity.class);
        boostingIntent.putExtra("app", packageName);
        boostingIntent.putExtra("launcher", false);
        boostingIntent.putExtra("autoFocus", true);
        boostingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boostingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(boostingIntent);
    }

    private void handleManualStop(String packageName) {
        // Unlike checkAndBoost there is no orientation check here, but the countdown itself only
        // ticks in portrait.
        if (packageName.equals(focusedApp) || packageName.equals("com.lineware.opticonnect") || packageName.equals("com.garderex.androbooster")
                || packageName.equals("com.google.android.play.games") || packageName.equals("com.android.systemui") || packageName.equals("com.android.dialer")) {
            cancelBoosting();
        } else if (countdownTicks == 0) {
            if (!focusedApp.isEmpty()) {
                startCountdown();
            } else {
                // With no focused app there is nothing to count down for.
                cancelBoosting();
            }
        }
    }

    /**
     * False for a fixed set of packages.
     */
    private boolean isBoostable(String packageName) {
        return !packageName.equals("com.lineware.opticonnect") && !packageName.equals("com.garderex.androbooster")
                && !packageName.equals("com.google.android.play.games") && !packageName.equals("com.android.dialer") && !packageName.equals("com.google.process.gapps")
                && !packageName.equals("com.google.android.gms");
    }

    private void cancelBoosting() {
        // Resets only the countdown: boosting, manualBoosting and focusedApp keep their values, so
        // the boost stays active.
        countdownTicks = 0;
        if (toast != null) {
            toast.cancel();
        }
        countdownHandler.removeCallbacks(countdownRunnable);
    }
}
