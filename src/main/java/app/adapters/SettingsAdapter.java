/*
 * Shows four fixed switch rows backed by the "options" SharedPreferences: the games shortcut, the
 * FPS monitor on boot, the crosshair monitor on boot, and ultra boosting. The constructor first
 * corrects the stored values: without premium (AdController.isEnabled) both boot monitors are
 * forced off, and on a Redmi-brand device the shortcut is forced off. getView shows each stored
 * value on its switch. onToggle checks the device brand, premium status or root access before
 * writing, and flips the switch back off when a change is refused.
 */
package app.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.garderex.androbooster.R;
import com.garderex.androbooster.activities.PremiumInfoActivity;

import app.ads.AdController;

import root.RootChecker;

public class SettingsAdapter extends BaseAdapter {

    private final PackageManager packageManager;
    private final Context context;
    private final AdController premium;
    private final SharedPreferences prefs;
    private final String ultraDesc;
    private final boolean isRedmi;

    public SettingsAdapter(Context context) {
        // Matched case-insensitively anywhere in the brand string.
        isRedmi = Build.BRAND.toLowerCase().contains("redmi");
        this.context = context;
        premium = new AdController(context);
        packageManager = context.getPackageManager();
        prefs = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        ultraDesc = this.context.getString(R.string.ultraBoostingWGODesc);

        // Keeps the boot monitors stored as off whenever premium is not enabled, so a flag that is
        // still set cannot outlive premium.
        if (!premium.isEnabled()){
            writeBoolean("crosshair_mon_boot",false);
            writeBoolean("fps_mon_boot",false);
        }

        // Writes false only when the brand matches and the flag is stored as true or was never
        // stored.
        if (readBoolean("gameboosting_sc",true) && isRedmi) {
            writeBoolean("gameboosting_sc",false);
        }

    }


    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each of the four rows has its own view type, so a recycled view only ever comes back to the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.settings_list, parent, false);

        TextView headerText = convertView.findViewById(R.id.headerText);
        SwitchCompat compat = convertView.findViewById(R.id.settingsSwitch);

        boolean status = false;

        if (position == 0) {
            headerText.setText(context.getString(R.string.gameBoostingSc));
            compat.setText(context.getString(R.string.gamesShortcut));
            // When nothing is stored, the shortcut defaults to on, except on Redmi devices.
            status = readBoolean("gameboosting_sc",!isRedmi);

            compat.setChecked(status);

        } else if (position == 1) {
            headerText.setText(context.getString(R.string.fpsMonOnBoot));
            compat.setText(context.getString(R.string.fpsMonOnBootDesc));
            status = readBoolean("fps_mon_boot", false);
            compat.setChecked(status);

        } else if (position == 2) {

            headerText.setText(context.getString(R.string.crosshairMonOnBoot));
            compat.setText(context.getString(R.string.crosshairMonOnBootDesc));
            status = readBoolean("crosshair_mon_boot",false);
            compat.setChecked(status);

        } else if (position == 3) {
            headerText.setText(context.getString(R.string.ultraBoostingWGO));
            compat.setText(ultraDesc);
            status = readBoolean("ultra_wg", false);
            compat.setChecked(status);
        }

        // Every change goes to onToggle together with this row's position, which decides the
        // preference key and the check applied.
        compat.setOnCheckedChangeListener((btn, checked) ->
                onToggle(position,compat,btn,checked));

        return convertView;
    }

    /**
     * Calling compat.setChecked(false) to revert a switch fires this listener again with checked
     * false, and that second call is what stores the false value for positions 0 and 3.
     */
    private void onToggle(int position, SwitchCompat compat, CompoundButton btn, boolean checked) {
        switch (position){
            case 0: {

                // Redmi devices cannot enable the shortcut. The switch is reverted, which stores it
                // as off.
                if (checked && isRedmi) {

                    compat.setChecked(false);
                    Toast.makeText(context,context.getString(R.string.urDeviceIsNotSupported),Toast.LENGTH_SHORT).show();
                    return;
                }

                setGamesLauncherEnabled(checked);
                writeBoolean("gameboosting_sc",checked);
                break;
            }

            // The FPS monitor on boot needs premium. Without it, the switch and the stored flag
            // are forced off and the premium screen opens.
            case 1:{
                if (!premium.isEnabled()){
                    compat.setChecked(false);
                    writeBoolean("fps_mon_boot",false);
                    openPremiumInfo();
                    return;
                }
                writeBoolean("fps_mon_boot",checked);
                break;
            }

            // The same premium rule as the FPS row, applied to the crosshair monitor flag.
            case 2:{
                if (!premium.isEnabled()){
                    compat.setChecked(false);
                    writeBoolean("crosshair_mon_boot",false);
                    openPremiumInfo();
                    return;
                }
                writeBoolean("crosshair_mon_boot",checked);
                break;
            }

            case 3:{
                // Ultra boosting requires root; without it the switch reverts, which stores it as
                // off.
                if (checked && !RootChecker.isRooted()) {
                    compat.setChecked(false);
                    Toast.makeText(context,context.getString(R.string.runUltraOnGame),Toast.LENGTH_SHORT).show();
                    return;
                }

                writeBoolean("ultra_wg",checked);
                break;
            }
        }
    }

    /**
     * Enables or disables the component with this package and class name. DONT_KILL_APP keeps the
     * change from stopping the running app.
     */
    private void setGamesLauncherEnabled(boolean enabled) {

        ComponentName componentName = new ComponentName("com.garderex.androbooster",
                "com.garderex.androbooster.AliasGamesActivity");

        packageManager.setComponentEnabledSetting(componentName,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);


    }

    private boolean readBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * apply() commits in the background, but readBoolean sees the new value at once.
     */
    private void writeBoolean(String key,boolean status){
        prefs.edit().putBoolean(key,status).apply();
    }

    /**
     * Starts PremiumInfoActivity from the adapter's context. It is reached only after a
     * premium-only switch has been turned back off.
     */
    private void openPremiumInfo() {
        Intent premiumView = new Intent(context,PremiumInfoActivity.class);
        context.startActivity(premiumView);
    }

}
