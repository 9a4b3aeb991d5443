package com.garderex.androbooster.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garderex.androbooster.R;
import com.garderex.androbooster.StarterService;

import app.ads.FragmentTabAdapter;
import app.boost.ui.AccessibilityFragment;
import app.boost.ui.WelcomeFragment;

/**
 * Onboarding: a welcome page, then the permission page. StarterService watches the grants: usage
 * access leads on to ReadyToUse, the overlay grant reopens this screen with "draw_perm".
 */
public class Splash extends AppCompatActivity {
    private ViewPager pager;
    private AccessibilityFragment accessibilityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Intent starter = new Intent(this, StarterService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(starter);
        else startService(starter);

        accessibilityFragment = new AccessibilityFragment();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new WelcomeFragment(), getString(R.string.app_name));
        adapter.addFragment(accessibilityFragment, getString(R.string.permissionsHeader));
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);

        if (getIntent().getBooleanExtra("draw_perm", false)) {
            pager.setCurrentItem(1);
            pager.post(accessibilityFragment::showWarningBanner);
        }
        findViewById(R.id.nextButton).setOnClickListener(v -> onNextClicked());
    }

    /**
     * The welcome page moves on; the permission page asks for the overlay first on API 29+, then
     * opens the usage-access settings.
     */
    private void onNextClicked() {
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !accessibilityFragment.canDrawOverlays()) {
            accessibilityFragment.animateWarnings();
        } else {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
