/*
 * Keeps a crosshair view floating over other apps from a foreground service. onCreate builds the
 * Crosshair, gets the WindowManager and calls applySettings. applySettings copies the saved
 * options onto the view and attaches it as a full-screen overlay that takes no touches. Each
 * onStartCommand posts the ongoing notification and moves the service to the foreground; the
 * notification's only action sends a broadcast to AutoDismissReceiver. onDestroy detaches the view
 * and then ends the whole process.
 */
package com.garderex.androbooster.utils.crosshair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.garderex.androbooster.AutoDismissReceiver;
import com.garderex.androbooster.R;

public class CrosshairMonitorService extends Service {

    private Crosshair crosshairView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Only onCreate calls this, so a change to the options reaches the overlay only when the
     * service is created again.
     */
    private void applySettings() {
        SharedPreferences options = getSharedPreferences("options", MODE_MULTI_PROCESS);
        int lineLength = options.getInt("crosshair_length", 90);
        int circleRadius = options.getInt("crosshair_radius", 40);
        // The color is stored as a decimal string of the ARGB int. The default is the string form
        // of opaque black's int, so parseInt returns black when nothing is stored.
        int color = Integer.parseInt(options.getString("crosshair_color", "" + Color.parseColor("#000000")));
        boolean showCircle = options.getBoolean("crosshair_circle", false);

        crosshairView.setColor(color);
        crosshairView.setLineLength(lineLength);
        crosshairView.setCircleRadius(circleRadius);
        crosshairView.setRangeCircle(showCircle);

        // The params are built once and reused. From Android O onward the overlay uses
        // TYPE_APPLICATION_OVERLAY; earlier releases use the phone window type.
        if (layoutParams == null) {
            int layoutParamFlags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParamFlags = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // Deprecated on Android O
                layoutParamFlags = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // MATCH_PARENT in both directions makes the view span the screen, so the crosshair
            // drawn at its center lands in the middle of the screen. NOT_TOUCHABLE and
            // NOT_FOCUSABLE let touches and key input pass through to the app underneath.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    layoutParamFlags,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.END;
        }
        // Removing the view first keeps addView from failing when the view is already attached. On
        // the first call the view is not attached, so removeView throws and the exception is
        // ignored.
        try {
            windowManager.removeView(crosshairView);
        } catch (Exception e) {
        }
        windowManager.addView(crosshairView, layoutParams);
    }

    private void showForegroundNotification() {
        Intent intent = new Intent(this, AutoDismissReceiver.class);
        // The receiver gets the action "105", which matches the foreground notification id below.
        // The same PendingIntent handles both a tap on the notification and the turn-off button.
        intent.setAction("105");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Crosshair")
                .setSmallIcon(R.drawable.ic_stat_cross)
                .setContentTitle("Crosshair")
                .setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_action_cancel, getString(R.string.turnOffCrosshair), pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setColor(getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }

        Notification notification = notificationBuilder.build();

        // On Android O and later, the channel must exist under the same "Crosshair" id the builder
        // uses before startForeground posts the notification. Creating a channel that already
        // exists has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("Crosshair", getString(R.string.crosshair), importance);
            notificationChannel.setDescription(getString(R.string.crosshair));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        startForeground(105, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        crosshairView = new Crosshair(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        applySettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is hidden before removal, so nothing stays drawn even if removeView throws
        // because the view was never attached.
        crosshairView.setVisibility(View.INVISIBLE);
        try {
            windowManager.removeView(crosshairView);
        } catch (Exception ignored) {
        }
        crosshairView = null;
        // This ends the process that hosts the service, not only the service, once the overlay is
        // gone.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // START_STICKY asks the system to recreate the service after it is killed. That runs
        // onCreate again and reattaches the overlay.
        return START_STICKY;
    }

}
