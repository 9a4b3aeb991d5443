/*
 * Abstract base for the booster screens. onCreateView fills the shared context, the "options"
 * preferences, ads, the app-stats database, the ActivityManager, analytics and the BoosterService
 * intent, then returns the subclass's createContentView. The protected helpers rely on those
 * fields, so they work only once onCreateView has run. The service helpers start or restart
 * BoosterService, using a foreground start on API 26 and later.
 */
package app.boost.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garderex.androbooster.activities.MainActivity;
import com.garderex.androbooster.appfocuser.BoosterService;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdController;
import app.ads.AppPickerDialog;
import app.ads.ServiceHolder;
import app.ads.AppListLoader;
import app.booster.AppDatabase;

public abstract class BoosterBaseFragment extends Fragment {
    /**
     * Copied from the host MainActivity in onCreateView. It is false when that read fails, for
     * example when the host is another activity.
     */
    protected boolean mainFlag;
    /**
     * One Bundle shared by every logEvent call, so parameters a subclass puts in it go out with
     * later events.
     */
    protected Bundle eventParams;
    protected AppDatabase appDatabase;
    protected ActivityManager activityManager;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    protected AppPickerDialog appPickerDialog;
    protected AdController adController;
    protected FirebaseAnalytics analytics;
    protected Context context;
    protected Intent serviceIntent;

    public BoosterBaseFragment() {
        mainFlag = false;
    }
    /**
     * Called last in onCreateView, after every shared field is set; its result becomes this
     * fragment's view.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Any exception from launching the usage-access settings screen is swallowed.
     */
    private void openUsageSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
        }
    }
    /**
     * From API 26 (O) the service is started as a foreground service, otherwise with a plain
     * start.
     */
    private void startServiceDelayed(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void startServiceCompat(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    /**
     * Returns the loader held by the ServiceHolder singleton rather than one owned by this
     * fragment.
     */
    protected AppListLoader getAppListLoader(){
        return ServiceHolder.getInstance().getAppListLoader();
    }
    /**
     * A running BoosterService is stopped and started again. Otherwise it is started on the main
     * thread.
     */
    protected void toggleService() {
        if (!isServiceStopped(BoosterService.class)) {
            restartService(serviceIntent);
        } else {
            startServiceOnMainThread(serviceIntent);
        }
    }
    protected boolean getBooleanPref(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
    protected int getIntPref(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
    /**
     * Throws ClassCastException if the host activity is not a MainActivity.
     */
    protected MainActivity getMainActivity(){
        return (MainActivity) getActivity();
    }
    protected String getStringPref(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
    /**
     * Uses the dialog title and message from MainActivity, and opens usage-access settings as the
     * dialog's action.
     */
    protected void showUsageAccessPrompt() {
        getMainActivity().showAccessibilityDialog(getMainActivity().accessibilityTitle,
                getMainActivity().accessibilityMessage, this::openUsageSettings);
    }

    // Returns false when a service of the given class is running, true otherwise.
    protected boolean isServiceStopped(Class<?> serviceClass) {
        // Passing Integer.MAX_VALUE asks for all running services. The match is on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo info :
                activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return false;
            }
        }
        return true;
    }
    /**
     * Picks the typed setter from the runtime type of value. Other types are stored as their
     * toString text, and a null value throws there.
     */
    protected void putPref(String key, Object value) {
        if (value instanceof String) {
            prefsEditor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            prefsEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            prefsEditor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            prefsEditor.putLong(key, (Long) value);
        } else {
            prefsEditor.putString(key, value.toString());
        }

        // apply writes asynchronously, so the new value is visible to prefs at once but may reach
        // disk later.
        prefsEditor.apply();
    }

    /**
     * The finally block posts the start 100 ms later even if stopService throws. The Handler uses
     * the calling thread's looper.
     */
    protected void restartService(Intent intent) {
        try {
            context.stopService(intent);
        } finally {
            new Handler().postDelayed(() -> startServiceDelayed(intent), 100);
        }
    }

    /**
     * Posts to the main looper so the start runs on the main thread whatever thread calls this.
     */
    protected void startServiceOnMainThread(Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> startServiceCompat(intent));
    }

    protected void logEvent(String eventName) {
        analytics.logEvent(eventName, eventParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Needs the fragment to be attached, because context, prefs and every service lookup
        // derive from the host activity.
        context = getActivity();

        eventParams = new Bundle();

        serviceIntent = new Intent(context, BoosterService.class);

        prefs = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adController = new AdController(context);
        // Opens the "apps-stats.db" database at schema version 8 with no cursor factory.
        appDatabase = new AppDatabase(requireContext(), "apps-stats.db", null, 8);

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        try {
            mainFlag = getMainActivity().mainFlag;
        } catch (Exception e) {
            mainFlag = false;
        }

        analytics = FirebaseAnalytics.getInstance(context);

        return createContentView(inflater, container, savedInstanceState);
    }
}
