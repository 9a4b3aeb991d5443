package app.booster;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Tells whether a rewarded ad can be had: it asks for one when created and holds it once loaded.
 */
public class RewardAdManager {
    private static final String AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private RewardedAd ad;

    public RewardAdManager(Context context) {
        RewardedAd.load(context, AD_UNIT, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                ad = loaded;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                ad = null;
            }
        });
    }

    /**
     * True while no ad is held, so the caller should load its own before offering a reward.
     */
    public boolean shouldPreload() {
        return ad == null;
    }

    public boolean isAvailable() {
        return ad != null;
    }
}
