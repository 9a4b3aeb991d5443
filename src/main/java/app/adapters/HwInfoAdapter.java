/*
 * Binds HwInfo items to cards that show a header and three text lines. The dark-theme flag is
 * fixed when the adapter is constructed. It is applied once, when each holder is created, by
 * switching the card background and making all four texts white.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;

import java.util.ArrayList;

import app.models.HwInfo;

public class HwInfoAdapter extends RecyclerView.Adapter<HwInfoAdapter.HwInfoHolder> {

    private final ArrayList<HwInfo> items;
    private final LayoutInflater inflater;
    private final boolean darkTheme;

    public HwInfoAdapter(Context context, ArrayList<HwInfo> items,boolean darkTheme) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.darkTheme=darkTheme;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses RecyclerView's default, which gives no stable ids.
     */
    @Override
    public long getItemId(int id) {
        return super.getItemId(id);
    }

    /**
     * Uses the default single view type, so any holder can be reused for any row.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(HwInfoHolder holder, int position) {
        HwInfo hwInfo = items.get(position);
        holder.header.setText(hwInfo.getHeader());

        holder.line1.setText(hwInfo.getLine1());
        holder.line2.setText(hwInfo.getLine2());
        holder.line3.setText(hwInfo.getLine3());
    }

    @Override
    public HwInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hw_info, parent, false);
        return new HwInfoHolder(view);
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's darkTheme field.
     */
    public class HwInfoHolder extends RecyclerView.ViewHolder {
        private final TextView header, line1,line2,line3;
        private final RelativeLayout card;

        HwInfoHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card_view);
            header = view.findViewById(R.id.headerTv);
            line1 = view.findViewById(R.id.txt1);
            line2 = view.findViewById(R.id.txt2);
            line3 = view.findViewById(R.id.txt3);

            // Styling happens here rather than in bind, because the theme never changes for this
            // adapter and reused holders keep it. With the light theme, the layout's own colors
            // stay as they are.
            if (darkTheme){
                card.setBackgroundResource(R.drawable.main_card_dark);
                header.setTextColor(Color.WHITE);
                line1.setTextColor(Color.WHITE);
                line2.setTextColor(Color.WHITE);
                line3.setTextColor(Color.WHITE);
            }
        }
    }

}
