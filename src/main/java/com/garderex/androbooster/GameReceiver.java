/*
 * Watches which app is in the foreground after a broadcast names a target package. When the user
 * switches from that target to another app, it shows a five-second countdown in toasts, then opens
 * BoostingStopperActivity and kills its own process. onReceive stores the target and start time
 * and starts a poll task that reads the foreground package every second. The poll task calls
 * startCountdown or stopCountdown. The poll and countdown tasks share the package fields and
 * tickCount, and both run through Handlers created when the receiver is constructed.
 */
package com.garderex.androbooster;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garderex.androbooster.activities.BoostingStopperActivity;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class GameReceiver extends BroadcastReceiver {
    private Context context;

    private final Handler countdownHandler = new Handler();
    /**
     * Ticks elapsed in the current countdown; 0 means no countdown is running, and reaching 5 ends
     * the boost.
     */
    private int tickCount = 0;
    private long startTime = 0;
    private String targetPackage = "";
    private String foregroundPackage = "";
    private ActivityManager activityManager;
    private UsageStatsManager usageStatsManager;
    private Handler pollHandler = new Handler();
    private Runnable pollTask;
    private Runnable countdownTask;
    private String lastForegroundPackage = "";
    /**
     * Milliseconds from onReceive to the end of the countdown, sent to BoostingStopperActivity as
     * the "time" extra.
     */
    private long boostDuration = 0;
    private Toast toast;

    private String messagePrefix;
    private String messageSuffix;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The boosted app; every poll compares the foreground package with this value.
        targetPackage = intent.getStringExtra("pn");
        // Start of the boost, later subtracted to compute boostDuration.
        startTime = System.currentTimeMillis();

        messagePrefix = context.getString(R.string.boostingWillBeStopped);
        messageSuffix = context.getString(R.string.boostingStopPartTwo);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The usage stats service is fetched only on Lollipop and later, matching the branch in
        // getForegroundPackageName; older versions use getRunningTasks instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        pollTask = new Runnable() {
            @Override
            public void run() {
                String pn = getForegroundPackageName();
                // An empty reading keeps the previous value, so a poll that finds no usable event
                // is not treated as leaving the target.
                foregroundPackage = pn.isEmpty() ? foregroundPackage : pn;

                if (!foregroundPackage.isEmpty()) {
                    // A countdown starts only when the foreground changes to an app that is
                    // neither the target nor one of the listed system, Play and own packages;
                    // staying on the same app does not retrigger it.
                    if (!lastForegroundPackage.equals(foregroundPackage) &&
                            !foregroundPackage.equals("com.android.systemui") &&
                            !foregroundPackage.equals("com.garderex.androbooster") &&
                            !foregroundPackage.equals("com.google.android.play.games") &&
                            !foregroundPackage.equals("com.android.dialer") &&
                            !foregroundPackage.equals("com.google.android.gms") &&
                            !foregroundPackage.equals("com.google.process.gapps") &&

                            !foregroundPackage.equals(targetPackage)) { // quit game/app

                        // This guard keeps a running countdown from being restarted when the user
                        // moves between other apps.
                        if (tickCount == 0) {
                            if (!targetPackage.isEmpty())
                                startCountdown();
                            else
                                stopCountdown();
                        }
                    } else if (foregroundPackage.equals(targetPackage)) {
                        // Returning to the target cancels the countdown and its toast.
                        stopCountdown();
                    }

                    lastForegroundPackage = foregroundPackage;
                }

                // The task reposts itself every second with no end condition; only killProcess
                // stops it.
                pollHandler.postDelayed(pollTask, 1000);
            }
        };

        pollHandler.postDelayed(pollTask, 500);
        // One toast is reused, so each tick replaces its text instead of queuing new toasts. The
        // toast is created before the first poll, which runs 500 ms later, can fire.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    private String getForegroundPackageName() {
        String pn = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long time = System.currentTimeMillis();
            // Queries the last 1,000,000 ms (about 16.7 minutes); the loop below keeps only the
            // most recent event in the reused Event object.
            UsageEvents events = usageStatsManager.queryEvents(time - 1000 * 1000, time);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
            }
            pn = event.getPackageName();
            if (TextUtils.isEmpty(pn)) {
                return "";
            }
            // Only a move-to-foreground or configuration-change event names the top app; if the
            // latest event is, say, a move to background, the result is "".
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND && event.getEventType() != UsageEvents.Event.CONFIGURATION_CHANGE) {
                return "";
            }
            if (event.getPackageName().equals("android")) {
                long endTime = System.currentTimeMillis();

                long beginTime = endTime - 1000 * 1000;

                // When the system itself is on top, fall back to the most recently used app.
                List<UsageStats> stats =
                        usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
                if (stats != null && stats.size() > 0) {
                    // Keyed by last-used time, so lastKey gives the most recently used app; stats
                    // with equal timestamps overwrite each other.
                    SortedMap<Long, UsageStats> runningTask = new TreeMap<>();

                    for (UsageStats usageStats : stats) {
                        runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (!runningTask.isEmpty()) {
                        return runningTask.get(runningTask.lastKey()).getPackageName();
                    }
                }
            }
            return event.getPackageName();
        }

        // Before Lollipop, the top activity of the single most recent running task gives the
        // foreground package.
        pn = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

        return pn;
    }

    private void stopCountdown() {
        tickCount = 0;
        if (toast != null)
            toast.cancel();
        countdownHandler.removeCallbacks(countdownTask);
    }

    private void showToast(String message) {
        if (toast == null)
            return;

        // Where the styling fails, as with a null view on newer Android, the plain toast is shown.
        try {
            View v = toast.getView();
            toast.setText(message);
            // getColor(int) on Context exists only from Marshmallow, so older versions go through
            // Resources.
            int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(R.color.colorPrimary) : context.getResources().getColor(R.color.colorPrimary);
            v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            TextView tv = v.findViewById(android.R.id.message);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_atom, 0, 0, 0);
            tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.browser_actions_context_menu_min_padding));
            tv.setTextColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(android.R.color.white) : context.getResources().getColor(android.R.color.white));
            toast.show();
        } catch (Exception e) {
            toast.show();
        }
    }

    private void startCountdown() {
        // Any pending tick is removed before countdownTask is replaced, so two countdowns never
        // run at once.
        countdownHandler.removeCallbacks(countdownTask);
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // If this fails, the task is not reposted and tickCount is reset, so the next app
                // left for starts a new countdown.
                if (!foregroundPackage.equals(targetPackage) &&
                        !foregroundPackage.equals("com.garderex.androbooster") && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // The finally block reposts or finishes even if showing the toast throws.
                    try {
                        tickCount++;
                        // The remaining seconds are 5 minus tickCount: the first tick shows 4, the
                        // fourth shows 1, and the fifth shows 0 and then finishes.
                        showToast(messagePrefix + " " + (5 - tickCount) + " " + messageSuffix);
                    } finally {
                        if (tickCount < 5)
                            countdownHandler.postDelayed(this, 1000);
                        else {
                            countdownHandler.removeCallbacks(this);
                            boostDuration = System.currentTimeMillis() - startTime;

                            Intent intent = new Intent(context, BoostingStopperActivity.class);
                            intent.putExtra("app", targetPackage);
                            intent.putExtra("time", boostDuration);

                            // The state is reset before the activity is launched, because the
                            // process is killed immediately afterwards.
                            tickCount = 0;
                            targetPackage = "";
                            // NEW_TASK is needed to start an activity from a receiver context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                } else tickCount = 0;
            }
        };

        // The first tick comes one second after the switch, so the stopper activity opens about
        // five seconds after the target is left.
        countdownHandler.postDelayed(countdownTask, 1000);
    }
}
