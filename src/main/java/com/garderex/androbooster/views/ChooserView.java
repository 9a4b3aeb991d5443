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

        RelativeLayout relativeLayout1 = findViewById(R.id.optionOne);
        RelativeLayout relativeLayout3 = findViewById(R.id.optionThree);

        relativeLayout1.setOnClickListener(this::onOptionOneClick);
        relativeLayout3.setOnClickListener(this::onOptionThreeClick);

    }

    private void onOptionOneClick(View view) {
        if (listener != null) {
            listener.onResult(0);
        }
    }

    private void onOptionThreeClick(View view) {
        if (listener != null) {
            listener.onResult(1);
        }
    }

    public void setOnValueChanged(IntCallback listener) {
        this.listener = listener;
    }
}
