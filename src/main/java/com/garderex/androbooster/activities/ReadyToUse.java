package com.garderex.androbooster.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garderex.androbooster.R;
import com.garderex.androbooster.StarterService;

/**
 * Shown once usage access is granted; its button leads to the main screen. The grants are in, so
 * the service that watched them stops.
 */
public class ReadyToUse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ready_to_use);
        stopService(new Intent(this, StarterService.class));
        findViewById(R.id.startButton).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
