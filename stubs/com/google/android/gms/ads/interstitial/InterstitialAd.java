// Stand-in for Google Mobile Ads' interstitial: loads only when a test fills ads; showing it
// is counted, nothing is drawn.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private static int shows;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answerLoad(() -> callback.onAdLoaded(new InterstitialAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        shows++;
    }

    /** Test hook: how many interstitials were shown. */
    public static int getShowCount() {
        return shows;
    }
}
