/*
 * Entry screen that starts Mobile Ads initialization and sends the user to Splash on first open or
 * to MainActivity otherwise, then finishes so it is not kept in the back stack.
 */
package com.garderex.androbooster.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class EnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("options", MODE_PRIVATE);

        MobileAds.initialize(this, EnterActivity::handleConsent);

        // A missing first_open key counts as true, so a fresh install goes to Splash.
        startActivity(new Intent(this, prefs.getBoolean("first_open", true) ?
                Splash.class : MainActivity.class));
        finish();
    }

    /**
     * Called when initialization finishes; the status is ignored.
     */
    private static void handleConsent(InitializationStatus consentStatus) {

    }

}
