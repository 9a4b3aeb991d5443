/*
 * Shows the premium offer. The buy and restore buttons both go through PlayBilling with the same
 * product id and the same callback. A paid result sets AdController's enabled flag, shows a
 * confirmation toast and closes the screen. Any other result shows a toast and keeps the screen
 * open so the user can try again.
 */
package com.garderex.androbooster.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.garderex.androbooster.R;

import java.util.Arrays;
import java.util.List;

import app.adapters.FeatureAdapter;
import app.ads.AdController;
import app.databinding.BuyPremiumBinding;
import app.models.PremiumFeature;
import billing.PlayBilling;

/**
 * The premium offer: five feature rows, buy and restore. Only a paid answer from the store turns
 * premium on.
 */
public class PremiumInfoActivity extends Activity {
    /**
     * The same id is used for purchase and restore, so a restore looks for the item that was
     * bought.
     */
    private static final String PRODUCT = "premium";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuyPremiumBinding binding = BuyPremiumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The order matches FeatureAdapter's icons: FPS, crosshair, ultra boost, no ads, RAM.
        List<PremiumFeature> features = Arrays.asList(
                new PremiumFeature(getString(R.string.featureFps), getString(R.string.featureFpsDesc)),
                new PremiumFeature(getString(R.string.featureCrosshair), getString(R.string.featureCrosshairDesc)),
                new PremiumFeature(getString(R.string.featureUltra), getString(R.string.featureUltraDesc)),
                new PremiumFeature(getString(R.string.featureNoAds), getString(R.string.featureNoAdsDesc)),
                new PremiumFeature(getString(R.string.featureRam), getString(R.string.featureRamDesc)));
        binding.featuresList.setAdapter(new FeatureAdapter(this, features));
        binding.unlockAnim.playAnimation();

        // A method reference to onBillingResult, so buying and restoring share one result path.
        binding.buyPremiumButton.setOnClickListener(v -> PlayBilling.purchase(this, PRODUCT, this::onBillingResult));
        binding.restoreButton.setOnClickListener(v -> PlayBilling.restore(this, PRODUCT, this::onBillingResult));
    }

    private void onBillingResult(boolean paid) {
        if (paid) {
            // A fresh AdController writes the flag; the instance is not kept after this call.
            new AdController(this).setEnabledFlag(true);
            Toast.makeText(this, getString(R.string.premiumActive), Toast.LENGTH_LONG).show();
            // Closes the offer only on success; on failure the buttons stay usable.
            finish();
        } else {
            Toast.makeText(this, getString(R.string.purchaseNotDone), Toast.LENGTH_LONG).show();
        }
    }
}
