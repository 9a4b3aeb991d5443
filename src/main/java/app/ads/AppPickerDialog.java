/*
 * A dialog that shows apps in a three-column grid and passes the chosen package names to an
 * OnConfirmListener. Setters work both before and after the dialog is built: each stores its value
 * in a field and, once the binding or adapter exists, also updates the views. onCreate inflates
 * the layout and posts populate to the handler, which builds a fresh SelectorAdapter from items
 * and the stored settings. Confirming and dismissing both clear the selection unless
 * persistSelection is set.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SelectorAdapter;
import app.databinding.AppSelectDialogBinding;

import app.models.AppInfo;

public class AppPickerDialog extends Dialog {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     */
    private final Handler handler = new Handler();

    public interface OnConfirmListener {
        void onConfirm(ArrayList<String> list);
    }

    private ArrayList<String> selected;
    private AppSelectDialogBinding binding;
    private SelectorAdapter adapter;
    private List<AppInfo> items;
    private OnConfirmListener listener;
    private String message, title;
    private boolean persistSelection, darkTheme;

    public AppPickerDialog(Context context) {
        super(context);
        selected = new ArrayList<>();
        items = new ArrayList<>();
        // The context must be an Activity, or the cast throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    private void onConfirmClick(View v) {
        // Relies on populate having already created the adapter.
        if(listener != null) listener.onConfirm(adapter.getSelectedPackages());
        if(!persistSelection) adapter.clearSelection();
        dismiss();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        if(!persistSelection) adapter.clearSelection();
        dismiss();
    }

    private void populate() {
        // Each run builds a new adapter, so an earlier selection survives only through selected
        // when persistSelection is set.
        adapter = new SelectorAdapter(items, getContext());
        adapter.setDarkTheme(darkTheme);

        if(title != null) binding.headerSelector.setText(title);

        if(message != null) {
            binding.descriptionSelector.setText(message);
            binding.descriptionSelector.setVisibility(View.VISIBLE);
        } else binding.descriptionSelector.setVisibility(View.GONE);

        if(persistSelection && !selected.isEmpty()) adapter.setSelectedPackages(selected);
        // The same background rule as setDarkTheme, so the theme is applied whichever call comes
        // first.
        binding.container.setBackgroundColor(darkTheme ? Color.BLACK : Color.WHITE);

        binding.selectorRv.setHasFixedSize(true);
        binding.selectorRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.selectorRv.setAdapter(adapter);
    }

    private void scheduleSetup() {
        // Posted rather than called directly, so populate runs after onCreate returns.
        handler.post(this::populate);
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public void setItems(List<AppInfo> items) {
        // The list is copied, so later changes to the caller's list are not picked up. A dialog
        // already built lists the new items at once.
        this.items = new ArrayList<>(items);
        if(adapter != null) populate();
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        if(adapter != null) adapter.setDarkTheme(darkTheme);
        if(binding != null) binding.container.setBackgroundColor(darkTheme ? Color.BLACK : Color.WHITE);
    }

    public void setSubtitle(String message) {
        this.message = message;
        if(binding != null) {
            binding.descriptionSelector.setText(message);
            binding.descriptionSelector.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        this.title = text;
        if(binding != null) binding.headerSelector.setText(text);
    }

    public void setPersistSelection(boolean persistSelection) {
        this.persistSelection = persistSelection;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }


    public void setSelected(ArrayList<String> selected) {
        // Stored by reference, not copied; populate reapplies it only when persistSelection is
        // set.
        this.selected = selected;
        if(adapter != null) adapter.setSelectedPackages(selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView((binding = AppSelectDialogBinding.inflate(getLayoutInflater())).getRoot());

        scheduleSetup();

        // setBackgroundTintList needs API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            binding.doneButton.setBackgroundTintList(ColorStateList.valueOf(0xFF448AFF));

        binding.doneButton.setOnClickListener(this::onConfirmClick);
        // Any dismissal, such as back press or a tap outside, also clears the selection unless it
        // is persisted.
        setOnDismissListener(this::onDismissed);
    }
}
