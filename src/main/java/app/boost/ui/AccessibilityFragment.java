/*
 * Shows an onboarding page that explains why a permission is needed. On Android 10 and later it
 * also offers a button that opens the system page for the draw-over-other-apps permission.
 * onCreateView builds the page, applies the asset font and wires the info dialog and the settings
 * button. onResume then hides that button and its description once Settings reports the overlay
 * permission as granted, so coming back from the settings page updates the view. showWarningBanner
 * and animateWarnings let a caller flag the page, and both need the view to exist because they go
 * through binding.
 */
package app.boost.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.garderex.androbooster.R;

import app.ads.InfoDialog;
import app.databinding.WelcomeThreeBinding;

public class AccessibilityFragment extends Fragment {

    private WelcomeThreeBinding binding;

    /**
     * Before API 23 there is no runtime overlay permission and Settings.canDrawOverlays does not
     * exist, so the permission counts as granted.
     */
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return Settings.canDrawOverlays(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Does nothing unless isAdded() returns true, since binding is used below.
        if (!isAdded()) {
            return;
        }

        if (canDrawOverlays()) {
            binding.enablePermButton.setVisibility(View.GONE);
            binding.permissionDescription.setVisibility(View.GONE);
        }

        // Any failure to start the animation is swallowed so it cannot break resuming the page.
        try {
            binding.speedAnim.playAnimation();
        } catch (Exception e) {
        }
    }

    public void showWarningBanner() {
        binding.doneAnim.setVisibility(View.VISIBLE);
    }

    public void animateWarnings() {
        // The shake animation is loaded twice so that each of the two views gets its own Animation
        // object.
        Animation descriptionShake = AnimationUtils.loadAnimation(requireContext(), R.anim.shake);
        binding.permissionDescription.startAnimation(descriptionShake);
        Animation buttonShake = AnimationUtils.loadAnimation(requireContext(), R.anim.shake);
        binding.enablePermButton.startAnimation(buttonShake);
    }

    private void openOverlaySettings() {
        // The package data URI makes the system open the overlay permission page for this one
        // package rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:com.garderex.androbooster"));
        requireContext().startActivity(intent);
    }

    private void onOpenSettingsClick(View view) {
        openOverlaySettings();
    }

    /**
     * The clicked view is unused; it is only there to fit the click-listener lambda.
     */
    private static void showInfoDialog(InfoDialog dialog, View view) {
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WelcomeThreeBinding.inflate(getLayoutInflater());

        InfoDialog dialog = new InfoDialog(requireActivity());
        dialog.setTitle(getString(R.string.whyWeNeedAccessibility));
        dialog.setExplanation(getString(R.string.splash3Desc));

        // If setting the question-mark icon throws, a platform alert icon is shown instead.
        try {
            binding.questionMark.setImageResource(R.drawable.ic_ask);
        } catch (Exception e) {
            binding.questionMark.setImageResource(android.R.drawable.ic_dialog_alert);
        }

        try {
            binding.logo.setImageResource(R.drawable.ic_atom_splash);
        } catch (Exception e) {
        }

        binding.questionMark.setOnClickListener((v) -> showInfoDialog(dialog, v));

        // Before Android 10 the description and button keep the visibility set in the layout, and
        // the button gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.permissionDescription.setVisibility(View.VISIBLE);
            binding.enablePermButton.setVisibility(View.VISIBLE);
            binding.enablePermButton.setOnClickListener((v) -> onOpenSettingsClick(v));
        }

        // The font is loaded from assets each time the view is created; the header uses a bold
        // version of the same face.
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GTHM.otf");
        binding.exp2.setTypeface(typeface);
        binding.permissionDescription.setTypeface(typeface);
        binding.expHeader.setTypeface(Typeface.create(typeface, Typeface.BOLD));

        return binding.getRoot();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Runs onResume() again when the page becomes visible and isResumed() is true.
        if (visible && isResumed()) {
            onResume();
        }
    }
}
