/*
 * Shows apps as selectable cards and tracks the chosen package names in selectedPackages. Tapping
 * a card adds or removes its package and rebinds only that row, which redraws its background and
 * label color from the new state. setSelectedPackages and clearSelection replace the whole
 * selection and redraw every row. getSelectedPackages hands out the live list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;

import java.util.ArrayList;
import java.util.List;

import app.models.AppInfo;

public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.SelectorHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private List<AppInfo> apps;
    private ArrayList<String> selectedPackages;
    private boolean darkTheme = false;

    public SelectorAdapter(List<AppInfo> appInfoList, Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        apps = appInfoList;
        selectedPackages=new ArrayList<>();
    }

    @Override
    public SelectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.selector_layout, parent, false);
        return new SelectorHolder(view);
    }

    /**
     * isAddProcess was captured when the row was bound. notifyItemChanged rebinds the row, so the
     * next tap captures the opposite value and toggles back.
     */
    private void updateSelection(boolean isAddProcess, String pkg, int position, View view){
        if (isAddProcess)
            selectedPackages.add(pkg);
        else
            selectedPackages.remove(pkg);

        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(SelectorHolder holder, int position) {
        AppInfo appInfo = apps.get(position);
        String pkg = appInfo.getPackageName();
        String appName= appInfo.getLabel();
         // True when the package is not yet selected, meaning a tap will add it.
         boolean isAddProcess = !selectedPackages.contains(pkg);
        // Names longer than 9 characters keep their first 9 plus "...", so "Calculator" becomes
        // "Calculato...".
        holder.label.setText(appName.length() > 9 ? appName.substring(0, 9) + "..." : appName);
        holder.icon.setImageDrawable(appInfo.getIcon());

        holder.card.setOnClickListener(view -> updateSelection(isAddProcess,pkg,position,view));
        // Unselected cards use the dark or light card depending on darkTheme; selected cards
        // always use selected_card, whatever the theme.
        holder.card.setBackground(context.getResources().getDrawable(isAddProcess ? darkTheme ? R.drawable.card_dark : R.drawable.card : R.drawable.selected_card));
        // Unselected labels use the fixed color value; selected labels are white, shown against
        // the selected card.
        holder.label.setTextColor(isAddProcess ? -12285185 : Color.WHITE);
    }

    /**
     * Delegating to the superclass ends in the two-argument bind, so any payload update still
     * rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(SelectorHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The id is simply the position.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder from one
     * position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SelectorHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final RelativeLayout card;

        /**
         * The initial background follows darkTheme at the moment the holder is created, so
         * setDarkTheme must be called before holders are made. Bind sets the background again
         * anyway.
         */
        SelectorHolder(View mView) {
            super(mView);

            label = mView.findViewById(R.id.app_name_tv2);
            icon = mView.findViewById(R.id.app_icon_iv2);
            card = mView.findViewById(R.id.selectorLayout);
            card.setBackground(context.getResources().getDrawable(darkTheme ? R.drawable.card_dark : R.drawable.card));
        }
    }

    /**
     * Copies the given names into a new list, so later changes to the caller's list do not alter
     * the selection.
     */
    public void setSelectedPackages(ArrayList<String> packages){
        selectedPackages=new ArrayList<>();
        selectedPackages.addAll(packages);
        notifyDataSetChanged();
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public void clearSelection(){
        selectedPackages = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the adapter's
     * selection.
     */
    public ArrayList<String> getSelectedPackages() {
        return selectedPackages;
    }

}
