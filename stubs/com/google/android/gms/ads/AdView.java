// Stand-in for Google Mobile Ads' banner view: stays empty unless a test fills ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(() -> loaded = true, error -> loaded = false);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
