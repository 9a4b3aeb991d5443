/*
 * Runs as a foreground service with a minimal-priority notification and watches this package's
 * app-op changes. On Android 5.0 and later it watches usage-stats access, and on Android 6.0 and
 * later also overlay permission. When usage access becomes allowed, it sets first_open to false
 * and opens ReadyToUse. When overlay drawing becomes allowed, it opens Splash with draw_perm set.
 * The watchers registered in onCreate are removed in onDestroy, and START_NOT_STICKY keeps the
 * system from recreating the service after it is killed.
 */
package com.garderex.androbooster;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.garderex.androbooster.activities.ReadyToUse;
import com.garderex.androbooster.activities.Splash;

public class StarterService extends Service {

    private ApplicationInfo applicationInfo;
    private AppOpsManager appOpsManager;
    private AppOpsManager.OnOpChangedListener overlayListener;
    private AppOpsManager.OnOpChangedListener usageStatsListener;

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification needs an existing channel, which is why
            // onCreate calls this before building the notification.
            NotificationChannel channel = new NotificationChannel("StarterService", "Starter Service", NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
        Intent notificationIntent = new Intent(this, Splash.class);
        // Android 6.0 and later get FLAG_IMMUTABLE, since apps targeting Android 12 must state a
        // PendingIntent's mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        Notification notification = new NotificationCompat.Builder(this, "StarterService")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.startService))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_atom)
                .setContentIntent(pendingIntent)
                .build();

        // Promotes the service to the foreground with the notification above, which a started
        // foreground service must do promptly.
        startForeground(2250, notification);

        SharedPreferences sharedPreferences = getSharedPreferences("options", Context.MODE_PRIVATE);
        // This Intent is built once, captured by the usage-stats listener and reused on every
        // callback.
        Intent starterActivity = new Intent(this, ReadyToUse.class);
        starterActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starterActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The package lookup supplies both the package name passed to the watchers and the
                // uid used by checkOpNoThrow.
                applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            } catch (Exception e) {
            }
            appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            usageStatsListener = (op, packageName) -> onUsageAccessChanged(sharedPreferences, starterActivity, op, packageName);
            overlayListener = this::onOverlayChanged;

            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.packageName, usageStatsListener);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, applicationInfo.packageName, overlayListener);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private void onUsageAccessChanged(SharedPreferences preferences, Intent starterActivity, String op, String packageName){
        // The callback only signals that the op changed, so the current mode is checked, and only
        // MODE_ALLOWED counts as granted.
        boolean status = appOpsManager.checkOpNoThrow(op, applicationInfo.uid, packageName) == AppOpsManager.MODE_ALLOWED;
        if (status) {
            // commit writes synchronously, so first_open is already false when ReadyToUse starts.
            preferences.edit().putBoolean("first_open", false).commit();
            startActivity(starterActivity);
        }
    }

    private void onOverlayChanged(String op, String packageName){
        // The overlay permission is read fresh, so revoking it also triggers the callback but
        // launches nothing.
        if (canDrawOverlays()) {
            Intent i = new Intent(StarterService.this, Splash.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("draw_perm", true);
            startActivity(i);
        }
    }

    /**
     * Before Android 6.0, overlay drawing needs no runtime grant, so the result stays true.
     */
    public boolean canDrawOverlays() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Both listeners are unregistered before super.onDestroy, and any exception from
                // the app-ops calls is ignored.
                appOpsManager.stopWatchingMode(overlayListener);
                appOpsManager.stopWatchingMode(usageStatsListener);
                appOpsManager = null;
                usageStatsListener = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
