/*
 * Inflates the chooser layout into itself and turns taps on its two option areas into integer
 * results. A tap on optionOne sends 0 and a tap on optionThree sends 1, both to the single
 * IntCallback set through setOnValueChanged.
 */
package com.garderex.androbooster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garderex.androbooster.R;

import app.ads.IntCallback;

public class ChooserView extends RelativeLayout {

    private IntCallback listener;

    public ChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chooser_view, this, true);

        RelativeLayout optionOne = findViewById(R.id.optionOne);
        RelativeLayout optionThree = findViewById(R.id.optionThree);

        optionOne.setOnClickListener(this::onOptionOneClick);
        optionThree.setOnClickListener(this::onOptionThreeClick);

    }

    private void onOptionOneClick(View view) {
        // Taps that arrive before a listener is set are dropped silently.
        if (listener != null) {
            listener.onResult(0);
        }
    }

    private void onOptionThreeClick(View view) {
        if (listener != null) {
            listener.onResult(1);
        }
    }

    /**
     * This replaces any previous listener; passing null stops delivery.
     */
    public void setOnValueChanged(IntCallback listener) {
        this.listener = listener;
    }
}
