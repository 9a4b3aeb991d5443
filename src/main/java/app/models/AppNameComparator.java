package app.models;

import java.util.Comparator;

/**
 * Orders apps by label, ignoring case.
 */
public class AppNameComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo a, AppInfo b) {
        return a.getLabel().compareToIgnoreCase(b.getLabel());
    }
}
