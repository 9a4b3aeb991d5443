/*
 * Builds the list of launchable apps from the package manager and keeps the app database in step
 * with it. On API 21 and later the constructor reads the last five days of usage stats. When those
 * are present, reloadApps lists apps by foreground time, followed by the other launchable apps;
 * otherwise it lists every eligible installed app by name. The result goes into one shared
 * synchronized list. prepare seeds an almost empty database with game detection turned on, and
 * startSync runs syncWithDatabase on a background thread to add new packages and drop removed
 * ones. getUnsavedApps and refreshStoredApps then compare that list with the stored games.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.booster.AppDatabase;
import app.booster.GameDetector;

import app.models.AppInfo;
import app.models.AppNameComparator;

public class AppListLoader {
    private final AppDatabase db;
    private final PackageManager packageManager;
    private final List<AppInfo> apps;
    private final UsageTimeComparator usageComparator = new UsageTimeComparator();
    private UsageStatsManager usageStatsManager;
    private Thread worker;
    private List<UsageStats> usageStats;
    private ArrayList<AppInfo> storedApps;
    /**
     * changed is only ever set to true, by syncWithDatabase when a loaded app was missing from the
     * database; nothing here resets it, so it stays true for later syncs on this instance.
     */
    private boolean changed, detectGames;
    /**
     * Caps the short list returned by getUnsavedApps(false).
     */
    private int limit = 6;

    public AppListLoader(Context context) {
        this.packageManager = context.getPackageManager();
        // Synchronized because the worker thread started by startSync fills the list while callers
        // may read it through getApps; iteration still needs an explicit lock, as syncWithDatabase
        // takes.
        this.apps = Collections.synchronizedList(new ArrayList<>());
        this.db = new AppDatabase(context, "apps-stats.db", null, 8);
        this.storedApps = db.getGames();

        if(isSupported()) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Calendar cal = Calendar.getInstance();
            // The query window runs from five days ago until now; INTERVAL_BEST lets the system
            // choose the bucket size, and hasUsageStats treats a null or empty result as no usage
            // data.
            cal.add(Calendar.DAY_OF_YEAR, -5);
            usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, cal.getTimeInMillis(), System.currentTimeMillis());
        }
    }

    private boolean hasLaunchIntent(String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName) != null;
    }

    private void loadInstalledApps() {
        List<ApplicationInfo> orgApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for(int index = 0; index < orgApps.size(); ++index) {
            try {
                ApplicationInfo p = orgApps.get(index);

                if(isEligible(p.packageName)) {
                    AppInfo sApp = new AppInfo();

                    sApp.setName(p.loadLabel(packageManager) + "");
                    sApp.setIcon(p.loadIcon(packageManager));
                    sApp.setPackageName(p.packageName);

                    // detectGames is true only inside prepare, so GameDetector runs on the first
                    // full load and not on later reloads.
                    if(detectGames) sApp.setGame(GameDetector.isGame(sApp.getPackageName(), sApp.getName()));
                    apps.add(sApp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only this path sorts by name; loadUsageApps keeps usage order.
        Collections.sort(apps, new AppNameComparator());
    }

    private void loadUsageApps() {
        // Sorts the shared usageStats list in place, most foreground time first: times 300, 900
        // and 0 become 900, 300, 0.
        Collections.sort(usageStats, usageComparator);

        for(int index = 0; index < usageStats.size(); index++) {
            UsageStats usageStats = this.usageStats.get(index);
            String packageName = usageStats.getPackageName();

            try {
                if (isEligible(packageName)) {
                    // Throws NameNotFoundException for a package that has since been removed; the
                    // catch below skips it.
                    ApplicationInfo p = packageManager.getApplicationInfo(packageName, 0);
                    AppInfo sApp = new AppInfo();

                    sApp.setName(p.loadLabel(packageManager) + "");
                    sApp.setIcon(p.loadIcon(packageManager));
                    sApp.setPackageName(packageName);

                    // If a package has several usage entries, the contains check keeps the first
                    // one, which after sorting has the most foreground time, as far as AppInfo
                    // equality matches the entries.
                    if (!apps.contains(sApp)) {
                        sApp.setUsageTime(usageStats.getTotalTimeInForeground());
                        apps.add(sApp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Second pass: launchable apps with no usage record follow the used ones in package
        // manager order, with no usage time set.
        List<ApplicationInfo> orgApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for(ApplicationInfo p : orgApps) {
            if(!isEligible(p.packageName)) continue;

            AppInfo sApp = new AppInfo();
            sApp.setName(p.loadLabel(packageManager) + "");
            sApp.setIcon(p.loadIcon(packageManager));
            sApp.setPackageName(p.packageName);
            if(!apps.contains(sApp)) apps.add(sApp);
        }
    }

    /**
     * Excludes a fixed set of packages and any package without a launcher intent.
     */
    private boolean isEligible(String packageName) {
        return !packageName.equals("com.garderex.androbooster") &&
                !packageName.equals("com.lineware.opticonnect") &&
                !packageName.equals("com.android.contacts") &&
                !packageName.equals("com.android.dialer") &&
                !packageName.equals("com.android.settings") &&
                !packageName.equals("com.google.android.apps.messaging") &&
                !packageName.equals("com.google.android.dialer") &&
                hasLaunchIntent(packageName);

    }

    private void saveApp(AppInfo app) {
        // The game flag is recomputed with GameDetector for every app saved during a sync.
        db.addApp(app.getPackageName(), app.getName(), "0", "0", false, GameDetector.isGame(app.getPackageName(), app.getName()));
    }


    private void syncWithDatabase() {
        // Reloads first so the comparison uses the apps installed now; this runs on the worker
        // thread.
        reloadApps();

        // Counted before any additions, so it reflects the database as it was before this sync.
        long savedAppCount = db.getAppCount();

        // Locks the synchronized list for the whole iteration so the loops see a consistent list.
        synchronized (apps) {
            for(AppInfo app : apps) {
                if(!db.containsApp(app.getPackageName())) {
                    changed = true;
                    if(isEligible(app.getPackageName())) saveApp(app);
                }
            }

            // Drop stored packages that are no longer present among the loaded apps
            if (changed && savedAppCount == apps.size() || !changed && savedAppCount > apps.size()) {
                // && binds before ||. Example: the database holds 10, 10 apps load and one is new,
                // so changed is true and 10 == 10, meaning one stored package is gone. With
                // nothing new, holding 11 against 10 loaded also triggers the cleanup.
                ArrayList<String> currentApps = new ArrayList<>();

                for (AppInfo app : apps) currentApps.add(app.getPackageName());
                List<String> savedPackages = db.getAllPackageNames();

                // Deletes every stored package that is absent from the freshly loaded list.
                for (String s: savedPackages) if(!currentApps.contains(s)) db.removeApp(s);
            }
        }
    }

    public void prepare() {
        // Fewer than two stored apps is treated as a first run: apps are loaded with game
        // detection and written in one batch.
        if(db.getAppCount() < 2) {
            detectGames = true;
            loadInstalledApps();
            db.addApps(apps);
            // Refreshed so storedApps includes the games just saved.
            storedApps = db.getGames();
        }
        detectGames = false;
    }

    /**
     * Each call starts a new thread and overwrites worker, so finalize interrupts only the latest
     * one.
     */
    public void startSync() {
        (worker = new Thread(this::syncWithDatabase)).start();
    }

    @SuppressLint("NewApi")
    public List<AppInfo> reloadApps() {
        boolean useUsageStats = isSupported() && hasUsageStats();
        // The shared list is cleared and refilled in place, so anyone holding it from getApps sees
        // the refill as it happens.
        apps.clear();
        if(useUsageStats) loadUsageApps(); else loadInstalledApps();
        return apps;
    }

    @Override
    protected void finalize() throws Throwable {
        if(worker != null) worker.interrupt();
        super.finalize();
    }

    private class UsageTimeComparator implements Comparator<UsageStats> {
        @Override
        public final int compare(UsageStats a, UsageStats b) {
            // Compares b before a, giving descending foreground time.
            return Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground());
        }
    }

    public List<AppInfo> getApps() {
        // Returns the live shared list, not a copy.
        return apps;
    }

    public List<AppInfo> getUnsavedApps(boolean extended) {
        // Copied so the removals below don't touch apps; remove matches stored games through
        // AppInfo equality.
        List<AppInfo> unsaved = new ArrayList<>(apps);

        for(AppInfo s : storedApps) {
            unsaved.remove(s);
        }

        if(!extended) {
            List<AppInfo> actualList = new ArrayList<>();
            // Takes at most limit entries: 10 unsaved apps give the first 6, and 4 give all 4.
            for(int i = 0; i < Math.min(unsaved.size(), limit); i++) {
                actualList.add(unsaved.get(i));
            }
            return actualList;
        }
        return unsaved;
    }

    public ArrayList<AppInfo> refreshStoredApps() {
        try {
            // Each stored game gets a fresh icon; a game whose package is no longer installed is
            // removed from both the list and the database.
            storedApps = db.getGames();

            Iterator<AppInfo> storedAppsIterator = storedApps.iterator();

            while (storedAppsIterator.hasNext()) {
                AppInfo s = storedAppsIterator.next();

                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(s.getPackageName(), 0);
                    s.setIcon(info.loadIcon(packageManager));
                } catch (PackageManager.NameNotFoundException ignore) {
                    storedAppsIterator.remove();
                    db.removeApp(s.getPackageName());
                }
            }
            return storedApps;
        } catch (Exception ignore) {
            return new ArrayList<>();
        }
    }

    public boolean hasUsageStats() {
        return usageStats != null && !usageStats.isEmpty();
    }

    public boolean isSupported() {
        // UsageStatsManager needs API 21 (LOLLIPOP).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAllEnabled(boolean enabled) {
        if(enabled) {
            // Enabling touches only games not yet set to auto-boost; disabling clears every
            // auto-boost package, with addReverse and removeReverse kept paired with the flag.
            for(String s : db.getGamePackageNames()) {
                if(!db.isAutoBoost(s)) {
                    db.setAutoBoost(s, true);
                    db.addReverse(s);
                }
            }
        } else {
            for(String s : db.getAutoBoostPackageNames()) {
                db.setAutoBoost(s, false);
                db.removeReverse(s);
            }
        }
    }
}
