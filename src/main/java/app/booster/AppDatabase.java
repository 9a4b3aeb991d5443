/*
 * Stores per-app settings in an SQLite database with two tables. The apps table holds one row per
 * package with its name, two usage strings and three 0/1 flags: live_app, auto_boost and game. The
 * reverse table is a bare list of package names. Writers turn booleans into 1 or 0 and readers
 * compare against those integers, so both sides must keep that encoding. Most methods fetch the
 * helper's database, run one statement or loop, close it, and the next call opens it again. The
 * generic setters and queries take an apps column name, which must exist in the table.
 */
package app.booster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {
    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Usage values are kept as text while flags are integers; package_name has no unique
        // constraint, so one row per package holds only where a caller checks first.
        db.execSQL("CREATE TABLE IF NOT EXISTS apps (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name text, name text, ram_usage text, power_usage text, live_app integer, auto_boost integer, game integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS reverse (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Runs unconditionally and with IF NOT EXISTS, so an older database without the reverse
        // table gains it on any upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS reverse (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name text)");
        if (newV > oldV) {
            // On a database that already has live_app, SQLite rejects the duplicate column; the
            // exception is swallowed so the upgrade still completes.
            try { db.execSQL("ALTER TABLE apps ADD COLUMN live_app INTEGER DEFAULT 0"); }
            catch (Exception ignored) {
            }
        }
    }

    public void addApp(String packageName, String name, String ramUsage, String powerUsage, boolean autoBoost, boolean isGame) {
        // A package that already has a row is left untouched, so its stored flags are not reset to
        // the values passed here.
        if (containsApp(packageName)) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("package_name", packageName);
        cv.put("name", name);
        cv.put("ram_usage", ramUsage);
        cv.put("power_usage", powerUsage);
        // New apps start with live_app cleared; setLiveAppForAll is what turns it on.
        cv.put("live_app", 0);
        cv.put("auto_boost", autoBoost ? 1 : 0);
        cv.put("game", isGame ? 1 : 0);
        db.insert("apps", null, cv);
        if (db.isOpen()) db.close();
    }

    public void addApps(List<AppInfo> apps) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts commit together; if any step throws before setTransactionSuccessful,
        // endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            // One ContentValues is reused for every app; each key is overwritten on each pass, so
            // no value carries over from the previous app.
            ContentValues cv = new ContentValues();
            for (AppInfo a : apps) {
                cv.put("package_name", a.getPackageName());
                cv.put("name", a.getName());
                cv.put("ram_usage", "0");
                cv.put("power_usage", "0");
                cv.put("live_app", 0);
                cv.put("auto_boost", 0);
                cv.put("game", a.isGame() ? 1 : 0);
                // There is no containsApp check here, so a package already stored gets a second
                // row, and later updates and deletes by package_name hit both rows.
                db.insert("apps", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addReverse(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("package_name", packageName);
        // No duplicate check: adding the same name twice leaves two reverse rows, and
        // removeReverse deletes both together.
        db.insert("reverse", null, cv);
        if (db.isOpen()) db.close();
    }

    public void addReverseAll(ArrayList<String> names) {
        SQLiteDatabase db = getWritableDatabase();
        for (String name : names) {
            // Each name is looked up before inserting, so names already in reverse, or repeated in
            // the list, are stored once.
            Cursor cursor = db.rawQuery("SELECT * FROM reverse WHERE package_name=? ;", new String[]{String.valueOf(name)});
            if (cursor.getCount() > 0) { cursor.close(); continue; }
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("package_name", name);
            db.insert("reverse", null, cv);
        }
        if (db.isOpen()) db.close();
    }

    public void removeApp(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row for the package; a failure is ignored and the database is still
        // closed.
        try { db.delete("apps", "package_name = ? ", new String[]{packageName}); }
        catch (Exception ignored) { }
        finally { if (db.isOpen()) db.close(); }
    }

    public void removeReverse(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("reverse", "package_name = ? ", new String[]{packageName});
        if (db.isOpen()) db.close();
    }

    public boolean containsApp(String packageName) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Any matching row gives true; a query failure is printed and reported as false, the
            // same as a missing package.
            Cursor cursor = db.rawQuery("SELECT * FROM apps WHERE package_name=? ;", new String[]{String.valueOf(packageName)});
            if(cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
        return false;
    }

    public boolean containsReverse(String packageName) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM reverse WHERE package_name=? ;", new String[]{String.valueOf(packageName)});
            if(cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
        return false;
    }

    private Cursor findAppCursor(String packageName) {
        SQLiteDatabase db = getReadableDatabase();
        // Leaves the cursor on its first row and open; the caller owns it and must close it.
        Cursor cursor = db.rawQuery("select * from apps where package_name=?;", new String[]{String.valueOf(packageName)});
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    public boolean getFlag(String packageName, String column) {
        Cursor cursor = findAppCursor(packageName);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // A column name that is not in the table gives index -1, getInt then throws, and
                // the result falls through to false, as it does for an unknown package.
                return cursor.getInt(cursor.getColumnIndex(column)) == 1;
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public void setColumnForPackage(String column, String packageName, boolean value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(column, value ? 1 : 0);
        db.update("apps", cv, "package_name = ?", new String[]{String.valueOf(packageName)});
        if (db.isOpen()) db.close();
    }

    public void setColumnForPackages(String column, ArrayList<String> names, boolean value) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // The same value is written to every listed package inside one transaction; names with
            // no row update nothing.
            cv.put(column, value ? 1 : 0);
            for (String name : names)
                db.update("apps", cv, "package_name = ?", new String[]{String.valueOf(name)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (db.isOpen()) db.close();
    }

    public void setAutoBoost(String packageName, boolean value) {
        setColumnForPackage("auto_boost", packageName, value);
    }

    public void setAutoBoostForAll(ArrayList<String> names, boolean value) {
        setColumnForPackages("auto_boost", names, value);
    }

    public void setGame(String packageName, boolean value) {
        setColumnForPackage("game", packageName, value);
    }

    public void setGameForAll(ArrayList<String> names, boolean value) {
        setColumnForPackages("game", names, value);
    }

    public void setLiveAppForAll(ArrayList<String> names, boolean value) {
        setColumnForPackages("live_app", names, value);
    }

    public boolean isGame(String packageName) { return getFlag(packageName, "game"); }

    // Any non-zero value counts as enabled here.
    public boolean isAutoBoost(String packageName) {
        Cursor cursor = findAppCursor(packageName);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // A stored 2, for example, reads as enabled here, while getFlag would report false
                // for it.
                return cursor.getInt(cursor.getColumnIndex("auto_boost")) != 0;
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public ArrayList<AppInfo> getGames() { return queryApps("game", 1); }

    public ArrayList<String> getGamePackageNames() { return queryPackageNames("game", 1); }

    public ArrayList<String> getAutoBoostPackageNames() { return queryPackageNames("auto_boost", 1); }

    public ArrayList<String> getReversePackageNames() {
        ArrayList<String> names = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Reads every row; on an empty table moveToFirst leaves the cursor after the last row, so
        // the list comes back empty.
        Cursor cursor = db.rawQuery("select * from reverse", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            names.add(cursor.getString(cursor.getColumnIndex("package_name")));
            cursor.moveToNext();
        }
        if (db.isOpen()) db.close();
        cursor.close();
        return names;
    }

    public ArrayList<String> getLiveAppPackageNames() { return queryPackageNames("live_app", 1); }

    public ArrayList<String> getAllPackageNames() {
        ArrayList<String> names = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from apps", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            names.add(cursor.getString(cursor.getColumnIndex("package_name")));
            cursor.moveToNext();
        }
        cursor.close();
        if (db.isOpen()) db.close();
        return names;
    }

    public ArrayList<AppInfo> queryApps(String column, int value) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Matches rows whose column equals the integer exactly, e.g. queryApps("game", 1); any
            // exception returns the list built so far.
            Cursor cursor = db.rawQuery("select * from apps where " + column + " = " + value, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AppInfo app = new AppInfo();
                app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                app.setName(cursor.getString(cursor.getColumnIndex("name")));
                // Only package name and display name are copied, with no usage strings; every
                // result is marked as a game whichever column was queried.
                app.setGame(true);
                apps.add(app);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ignored) {
        } finally {
            if (db.isOpen()) db.close();
        }
        return apps;
    }

    public ArrayList<String> queryPackageNames(String column, int value) {
        ArrayList<String> names = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Same filter as queryApps, returning only package names; an error yields whatever
            // names were collected before it.
            Cursor cursor = db.rawQuery("select * from apps where " + column + " = " + value, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                names.add(cursor.getString(cursor.getColumnIndex("package_name")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ignored) {
        } finally {
            if (db.isOpen()) db.close();
        }
        return names;
    }

    public long getAppCount() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts every row, so duplicate rows added by addApps are each counted.
        long count = DatabaseUtils.queryNumEntries(db, "apps");
        db.close();
        return count;
    }

}
