package com.garderex.androbooster.activities;

import android.app.Activity;
import android.os.Bundle;

import app.ads.BoostResetTask;

/**
 * Opened by the boost notification's "turn off" action: resets the boost (mode 0, defaults back,
 * notifications cancelled) and closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BoostResetTask(getApplicationContext()).execute();
        finish();
    }
}
