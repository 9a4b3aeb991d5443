/*
 * Keeps an FPS overlay from the fpsmeter library on screen while this foreground service lives.
 * onCreate shows the overlay with zero offsets, onStartCommand posts the ongoing notification that
 * holds the service in the foreground, and onDestroy hides the overlay and ends the process.
 * Tapping the notification or its close action sends a broadcast with action "100" to
 * AutoDismissReceiver.
 */
package com.garderex.androbooster.fps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.garderex.androbooster.AutoDismissReceiver;
import com.garderex.androbooster.R;

import fpsmeter.FpsMonitor;

public class FPSMonitorService extends Service {

    private FpsMonitor fpsMonitor;

    private void showNotification() {
        Intent dismissIntent = new Intent(this, AutoDismissReceiver.class);
        dismissIntent.setAction("100");
        // The notification body and the close action share this one broadcast.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 10, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "FPS")
                .setSmallIcon(R.drawable.ic_stat_fps)
                .setContentTitle(getString(R.string.fpsMonActive))
                .setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Notification.PRIORITY_LOW : Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .addAction(R.drawable.ic_action_cancel, getString(R.string.closeFpsMon), contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setColor(getColor(R.color.colorPrimary));
        } else {
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        Notification notification = builder.build();
        // On Android O and later the FPS channel has to exist before the notification is posted,
        // so it is created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("FPS", getString(R.string.fpsMon), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.fpsMon));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // This runs on every start command; posting again with the same id 100 replaces the
        // notification instead of adding a second one.
        startForeground(100, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fpsMonitor = new FpsMonitor();
        fpsMonitor.configure().offsetX(0).offsetY(0).show(this);
    }

    @Override
    public void onDestroy() {
        // The overlay is hidden first because killProcess ends this process, so nothing after it
        // runs.
        fpsMonitor.hide(this);
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }


}
