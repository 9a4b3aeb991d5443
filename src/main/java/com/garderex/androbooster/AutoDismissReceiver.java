/*
 * Handles a broadcast whose action string is a notification ID. It cancels that notification,
 * stops the matching monitor service and records that service as off in the "options" preferences.
 * ID 100 maps to the FPS monitor and ID 105 to the crosshair service. The proReward flag is
 * cleared only when the other service was not enabled. Finally, if a task is rooted at
 * MainActivity, that activity is brought forward.
 */
package com.garderex.androbooster;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.fps.FPSMonitorService;
import com.garderex.androbooster.utils.crosshair.CrosshairMonitorService;

import java.util.List;

public class AutoDismissReceiver extends BroadcastReceiver {

    private boolean isMainActivityRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0, getRunningTasks returns only the caller's own tasks, which is enough
        // to find this app's MainActivity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo info : runningTaskInfo) {
            // A task counts only when its base activity's class name matches MainActivity,
            // compared without regard to case.
            if (MainActivity.class.getCanonicalName().equalsIgnoreCase(info.baseActivity.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be a decimal integer; a missing or non-numeric action throws
        // NumberFormatException here.
        int notificationId = Integer.parseInt(intent.getAction());
        SharedPreferences sharedPreferences = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        // These values are read before any edits, so they describe the state before this
        // dismissal.
        boolean proReward = sharedPreferences.getBoolean("proReward", false);
        boolean fpsEnabled = sharedPreferences.getBoolean("fps_mon_service", false);
        boolean crosshairEnabled = sharedPreferences.getBoolean("crosshair_service", false);
        if (notificationId == 100) {
            editor.putBoolean("fps_mon_service", false);
            context.stopService(new Intent(context, FPSMonitorService.class));
            // For example, if proReward is true and the crosshair service is off, dismissing the
            // FPS monitor leaves no service running and clears proReward. If the crosshair service
            // is on, proReward is kept.
            if (proReward && !crosshairEnabled) {
                editor.putBoolean("proReward", false);
            }
        } else if (notificationId == 105) {
            editor.putBoolean("crosshair_service", false);
            context.stopService(new Intent(context, CrosshairMonitorService.class));
            if (proReward && !fpsEnabled) {
                editor.putBoolean("proReward", false);
            }
        }
        // Any other ID only cancels its notification. apply writes the preferences asynchronously.
        editor.apply();

        if (isMainActivityRunning(context)) {
            Intent restoreIntent = new Intent(context, MainActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(restoreIntent);

        }
    }
}
