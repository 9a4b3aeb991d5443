package com.garderex.androbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import billing.PlayBilling;
import root.RootChecker;

/**
 * The device the tests run the app on: memory, permissions, root, and the stand-ins put back to
 * their defaults (unpaid, no ads, not rooted).
 */
public final class TestDevice {
    private TestDevice() {
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device with 4 GB of memory, of which availMb is free, and no root, ads or premium. */
    public static void reset(long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L * 1048576L;
        info.availMem = availMb * 1048576L;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        RootChecker.setRooted(false);
        MobileAds.setTestFill(false);
        PlayBilling.setPaidForTest(false);
    }

    public static void setUsageAccess(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app().getApplicationInfo().uid,
                app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void setOverlay(boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, app().getApplicationInfo().uid,
                app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
