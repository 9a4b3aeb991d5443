/*
 * Animates the welcome screen: the logo image, the app title and the slogan each slide down over
 * two seconds while fading in from fully transparent. The layout is inflated without a parent and
 * only the slogan gets the asset font. Offsets are given in dp and converted to pixels by dpToPx.
 */
package app.boost.ui;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garderex.androbooster.R;

public class WelcomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fragment welcomeFragment = WelcomeFragment.this;

        View view = inflater.inflate(R.layout.welcome_fragment, null, false);
        ImageView atomImage = view.findViewById(R.id.atomImageView);
        TextView appTitle = view.findViewById(R.id.titleApp);
        TextView sloganText = view.findViewById(R.id.sloganTextView);

        Typeface typeface = Typeface.createFromAsset(welcomeFragment.requireContext().getAssets(), "fonts/GTHM.otf");
        sloganText.setTypeface(typeface);

        // ObjectAnimator moves translationY from its current value to the given offset: 100 dp for
        // the image and title, 20 dp for the slogan.
        ObjectAnimator atomTranslation = ObjectAnimator.ofFloat(atomImage, "translationY", dpToPx(100));
        atomTranslation.setDuration(2000);

        ObjectAnimator appTitleTranslation = ObjectAnimator.ofFloat(appTitle, "translationY", dpToPx(100));
        appTitleTranslation.setDuration(2000);

        ObjectAnimator sloganTranslation = ObjectAnimator.ofFloat(sloganText, "translationY", dpToPx(20));
        sloganTranslation.setDuration(2000);

        // A single AlphaAnimation is started on all three views, so they fade in together over the
        // same two seconds as the slides.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(2000);

        atomTranslation.start();
        appTitleTranslation.start();
        sloganTranslation.start();

        atomImage.startAnimation(fadeIn);
        sloganText.startAnimation(fadeIn);
        appTitle.startAnimation(fadeIn);

        return view;
    }

    private int dpToPx(int dp) {
        // Scales by the screen's physical horizontal dpi over 160 rather than by the density
        // bucket: an xdpi of 320 gives 2.0, so 100 dp becomes 200 px.
        float density = getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round(dp * density);
    }
}
