/*
 * onCreate inflates the dialog layout, caches its three views and wires the boost button. setApp
 * fills those views and keeps the AppInfo for the button. The button opens BoostingAppActivity
 * with that app's package name, then dismisses. setByUsage has to come before setApp, since setApp
 * reads the flag once when filling the views.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.activities.BoostingAppActivity;

import app.models.AppInfo;

/**
 * What a tap on an app offers: its icon and label, its usage time when the list is ordered by
 * usage, and a button that boosts it.
 */
public class AppActionDialog extends Dialog {
    private boolean byUsage;
    private AppInfo app;
    private ImageView icon;
    private TextView label;
    private TextView usage;

    public AppActionDialog(Context context) {
        super(context);
    }

    public void setByUsage(boolean byUsage) {
        this.byUsage = byUsage;
    }

    /**
     * Called after show(), so the views already exist.
     */
    public void setApp(AppInfo app) {
        this.app = app;
        icon.setImageDrawable(app.getIcon());
        label.setText(app.getLabel());
        usage.setVisibility(byUsage ? View.VISIBLE : View.GONE);
        // Integer division turns milliseconds into whole minutes, rounding down: 150000 ms shows
        // as 2. The text is set even when the view is hidden.
        usage.setText(getContext().getString(R.string.usageTime, app.getUsageTime() / 60000));
    }

    private void onBoostClicked(View view) {
        Intent intent = new Intent(getContext(), BoostingAppActivity.class);
        // Passes the package name under the "app" extra, taken from the AppInfo that setApp
        // stored, so setApp must already have run.
        intent.putExtra("app", app.getPackageName());
        getContext().startActivity(intent);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as the window feature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_action_dialog);
        icon = findViewById(R.id.actionIcon);
        label = findViewById(R.id.actionLabel);
        usage = findViewById(R.id.actionUsage);
        findViewById(R.id.boostAppButton).setOnClickListener(this::onBoostClicked);
    }
}
