/*
 * Shows a list of AppInfo entries as an icon with a shortened label, and keeps that list sorted as
 * packages are added. Tapping an icon opens one AppActionDialog that every row shares. A long
 * press on a row, enabled only when removable, asks for confirmation and then reports the package
 * to the ItemCheckListener with state true. addPackage and addPackages look up package names
 * through PackageManager, append to the list the adapter was given, re-sort and redraw every row.
 * removePackages drops entries by package name and keeps the current order.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemAppBinding;
import app.dialogs.AppActionDialog;

import com.garderex.androbooster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.models.AppInfo;
import app.models.AppNameComparator;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {

    private final PackageManager packageManager;
    private boolean byUsage = false;
    private boolean removable = false;
    private List<AppInfo> apps;
    private final Context context;
    private ItemCheckListener listener;
    private final AppActionDialog dialog;

    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException. The byUsage argument only configures the dialog; the adapter's own sort
     * order follows the field set by setByUsage, which starts false.
     */
    public AppListAdapter(List<AppInfo> apps,Context context,boolean byUsage) {
        this.context = context;
        dialog = new AppActionDialog(context);
        dialog.setOwnerActivity((Activity) context);
        dialog.setByUsage(byUsage);
        packageManager = context.getPackageManager();
        this.apps = apps;

    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AppHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * The same dialog instance is reused for every row: it is shown first, and then the tapped app
     * is bound to it.
     */
    private void showActions(AppInfo appInfo, View view) {
        dialog.show();
        dialog.setApp(appInfo);
    }

    /**
     * With no listener set, confirming removal has no effect.
     */
    private void onRemoveConfirmed(AppInfo info, DialogInterface dialogInterface, int whichButton) {
        if (listener != null)
            listener.onItemChecked(info.getPackageName(), true);
    }

    private static void onRemoveCancelled(DialogInterface dialogInterface, int whichButton) {
    }

    private boolean confirmRemove(AppInfo appInfo, View view) {
        final AlertDialog.Builder removeDialog = new AlertDialog.Builder(context);
        removeDialog.setTitle(context.getString(R.string.remove)).setMessage(context.getString(R.string.remove) + " " + appInfo.getLabel()).setPositiveButton(context.getString(android.R.string.ok), (dialogInterface, i) -> onRemoveConfirmed(appInfo, dialogInterface, i)).setNegativeButton(context.getString(android.R.string.cancel), (dialogInterface, i) -> onRemoveCancelled(dialogInterface, i)).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void sortApps() {
        // Sorts the held list in place, by usage time when byUsage is set and by name otherwise.
        Collections.sort(apps, byUsage ? new UsageComparator() :
                new AppNameComparator());
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppInfo info = apps.get(position);
        // Labels longer than 10 characters are cut to their first 10 plus "...", so "Calculator
        // Pro" (14) becomes "Calculator...".
        holder.binding.appName.setText( info.getLabel().length() > 10 ? info.getLabel().substring(0,10)+"..." : info.getLabel());
        holder.binding.appIcon.setImageDrawable(info.getIcon());
        holder.binding.appIcon.setOnClickListener(view -> showActions(info,view));
        // The long-press handler is attached only if removable is true when the row is bound, so
        // setRemovable must be called before rows are bound to affect them.
        if (removable)
            holder.binding.appIcon.setOnLongClickListener(v -> confirmRemove(info, v));
    }

    /**
     * If the lookup fails, for example because the package is not installed, the error is only
     * printed, and the list is still re-sorted and refreshed.
     */
    public void addPackage(String pkg) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, 0);
            AppInfo info = new AppInfo();
            info.setPackageName(appInfo.packageName);
            info.setIcon(appInfo.loadIcon(packageManager));
            info.setLabel(appInfo.loadLabel(packageManager) + "");
            apps.add(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sortApps();

        notifyDataSetChanged();
    }

    /**
     * Unknown package names are skipped silently. Names already in the list are not checked, so
     * they are appended again.
     */
    public void addPackages(ArrayList<String> groupPkgs) {
        for (String pkg : groupPkgs) {
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, 0);
                AppInfo info = new AppInfo();
                info.setPackageName(appInfo.packageName);
                info.setIcon(appInfo.loadIcon(packageManager));
                info.setLabel(appInfo.loadLabel(packageManager) + "");
                apps.add(info);
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }

        sortApps();
        notifyDataSetChanged();
    }

    /**
     * For each name, only the first matching entry is removed. Removal does not disturb the
     * existing order, so no re-sort follows.
     */
    public void removePackages(ArrayList<String> groupPkgs) {
        for (String pkg : groupPkgs) {
            int removeIndex = -1;
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).getPackageName().equals(pkg)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0)
                apps.remove(removeIndex);
        }

        notifyDataSetChanged();
    }

    public void setByUsage(boolean byUsage) {
        this.byUsage = byUsage;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /**
     * Replaces the held list without sorting it, so its order is shown as given.
     */
    public void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }


    /**
     * Called with state true when the user confirms removal of a package.
     */
    public interface ItemCheckListener {
        void onItemChecked(String pkg, boolean state);
    }

    // Most used apps first
    private class UsageComparator implements Comparator<AppInfo> {
        @Override
        public final int compare(AppInfo o1, AppInfo o2) {
            // Larger usage comes first: o1=200 and o2=500 put o1 after o2.
            return Long.compare(o2.getUsageTime(), o1.getUsageTime());
        }
    }

    /**
     * Holds the view binding for one row. create inflates with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    public static class AppHolder extends RecyclerView.ViewHolder {
        private final ItemAppBinding binding;

        public AppHolder(ItemAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static AppHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            ItemAppBinding binding = ItemAppBinding.inflate(layoutInflater, viewGroup, false);
            return new AppHolder(binding);
        }
    }
}
