/*
 * Shows the waiting layout for 1.5 seconds and then finishes itself, ignoring the back button in
 * the meantime.
 */
package com.garderex.androbooster.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.garderex.androbooster.R;

public class SpinnerActivity extends Activity {

    private void finishSelf() {
        this.finish();
    }

    /**
     * The empty body swallows back presses, so only the timer closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.waiting_view);

        // The no-argument Handler binds to the main thread's looper, so finishSelf runs on the UI
        // thread 1500 ms later.
        new Handler().postDelayed(this::finishSelf, 1500);
    }
}
