package com.garderex.androbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        try {
            Files.deleteIfExists(Paths.get(System.getenv("SU_LOG")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /** Installs a launchable app; system apps live outside /data/app/. */
    public static void installApp(String packageName, String label, boolean system) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.sourceDir = (system ? "/system/app/" : "/data/app/") + packageName + "/base.apk";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info;
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(200, 30, 30));
        packageManager.setApplicationIcon(packageName, new BitmapDrawable(app().getResources(), icon));
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** Records foreground time of an app over the last day. */
    public static void usage(String packageName, long foregroundMs) {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 86_400_000L).setLastTimeStamp(now - 1000)
                .setTotalTimeInForeground(foregroundMs).build());
    }

    private static long lastEvent;

    /**
     * The user brings an app to the front. The apps read the last few seconds of events by the
     * wall clock, which the looper does not move: each event is stamped a little in the past and
     * after the one before.
     */
    public static void foreground(String packageName) {
        lastEvent = Math.max(System.currentTimeMillis() - 2000, lastEvent + 10);
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, lastEvent, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /** Waits (up to 5 s) for work an app thread does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The commands the su stand-in was given since the last reset(). */
    public static List<String> suCommands() throws Exception {
        Path log = Paths.get(System.getenv("SU_LOG"));
        return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
    }

    /** Waits for the su stand-in to have been given the command. */
    public static void awaitSu(String command) throws Exception {
        await(() -> {
            try {
                return suCommands().contains(command);
            } catch (Exception e) {
                return false;
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
