/*
 * Fills ListView rows for premium features with each feature's title and description, plus an icon
 * picked by row position. Rows are reused through convertView when the ListView supplies one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderex.androbooster.R;

import java.util.List;

import app.models.PremiumFeature;

public class FeatureAdapter extends BaseAdapter {

    private final List<PremiumFeature> features;
    private final LayoutInflater inflater;

    public FeatureAdapter(Context context, List<PremiumFeature> features) {
        inflater = LayoutInflater.from(context);
        this.features = features;
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        return features.get(position);
    }

    /**
     * The id is simply the position.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the ListView has no recycled view to hand over.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.premium_content_row, parent, false);

        ImageView icon = convertView.findViewById(R.id.featureIcon);
        TextView header = convertView.findViewById(R.id.contentHeader);
        TextView desc = convertView.findViewById(R.id.contentDescription);

        header.setText(features.get(position).getTitle());
        desc.setText(features.get(position).getDescription());

        int resID = -1;

        // The icon is chosen by position, not from the feature object, so icons line up with
        // features only if the list keeps this order. At position 5 or beyond, the icon view is
        // left untouched.
        switch (position) {
            case 0:
                resID = R.drawable.ic_fps_vector;
                break;
            case 1:
                resID = R.drawable.ic_crosshair;
                break;
            case 2:
                resID = R.drawable.ic_ultra_boost;
                break;
            case 3:
                resID = R.drawable.ic_no_adds;
                break;
            case 4:
                resID = R.drawable.ic_ram;
                break;
            default:
                return convertView;
        }

        // Any exception while setting the icon is ignored, and the row is returned without it.
        try {
            icon.setImageResource(resID);
        } catch (Exception ignored) {
        }

        return convertView;
    }

}
