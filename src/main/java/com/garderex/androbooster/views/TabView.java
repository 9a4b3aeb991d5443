/*
 * Builds a three-tab bar from tab_layout, where each tab is a clickable area with a label and a
 * dot. A click first reports the tab index, 0, 1 or 2, to the OnTabClickListener and then calls
 * setSelected. setSelected colors the chosen label active and the others inactive, and shows only
 * the chosen dot. selectedTab is the only state, and it starts at 0.
 */
package com.garderex.androbooster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderex.androbooster.R;

public class TabView extends RelativeLayout {

    private final TextView label1;
    private final TextView label2;
    private final TextView label3;

    private final ImageView dot1;
    private final ImageView dot2;
    private final ImageView dot3;

    private final int inactiveColor;
    private final int activeColor;

    private int selectedTab;

    /**
     * This must be set before any tab is clicked, because the click handlers call it without a
     * null check.
     */
    private OnTabClickListener listener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_layout, this, true);

        selectedTab = 0;
        inactiveColor = 0xFF90A4AE;
        activeColor = 0xFF448AFF;

        RelativeLayout rl1 = findViewById(R.id.rl1);
        RelativeLayout rl2 = findViewById(R.id.rl2);
        RelativeLayout rl3 = findViewById(R.id.rl3);

        label1 = findViewById(R.id.tabLabel);
        label2 = findViewById(R.id.tabLabel2);
        label3 = findViewById(R.id.tabLabel3);

        dot1 = findViewById(R.id.dotIV);
        dot2 = findViewById(R.id.dotIV2);
        dot3 = findViewById(R.id.dotIV3);

        rl1.setOnClickListener(this::onTab1Click);
        rl2.setOnClickListener(this::onTab2Click);
        rl3.setOnClickListener(this::onTab3Click);

        setSelected(0);

    }

    private void onTab1Click(View view) {
        // The listener runs before setSelected, so getSelectedTab inside the callback still
        // returns the previous tab.
        listener.onTabClick(0);
        setSelected(0);
    }

    private void onTab2Click(View view) {
        listener.onTabClick(1);
        setSelected(1);
    }

    private void onTab3Click(View view) {
        listener.onTabClick(2);
        setSelected(2);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * This is an int overload, separate from View.setSelected(boolean). A position outside 0 to 2
     * is still stored, but it leaves every label inactive and every dot hidden.
     */
    public void setSelected(int position) {
        selectedTab = position;

        label1.setTextColor(position == 0 ? activeColor : inactiveColor);
        label2.setTextColor(position == 1 ? activeColor : inactiveColor);
        label3.setTextColor(position == 2 ? activeColor : inactiveColor);

        // INVISIBLE rather than GONE keeps each dot's space, so the labels don't shift when the
        // selection moves.
        dot1.setVisibility(position == 0 ? VISIBLE : INVISIBLE);
        dot2.setVisibility(position == 1 ? VISIBLE : INVISIBLE);
        dot3.setVisibility(position == 2 ? VISIBLE : INVISIBLE);
    }

    public interface OnTabClickListener {

        void onTabClick(int position);

    }

}
