/*
 * Binds the buy_premium layout: inflate creates the view tree and delegates to bind, which checks
 * eight child ids in order and builds the object from the root plus four of them. The first id
 * that resolves to null ends the checks and turns into a NullPointerException naming that
 * resource, so a partly bound instance is never returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garderex.androbooster.R;
import com.garderex.androbooster.views.CoreTextView;

import util.ViewBindingHelper;

public final class BuyPremiumBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buyPremiumButton;

  @NonNull
  public final ListView featuresList;

  @NonNull
  public final AppCompatButton restoreButton;

  @NonNull
  public final LottieAnimationView unlockAnim;

  private BuyPremiumBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buyPremiumButton, @NonNull ListView featuresList,
      @NonNull AppCompatButton restoreButton, @NonNull LottieAnimationView unlockAnim) {
    this.rootView = rootView;
    this.buyPremiumButton = buyPremiumButton;
    this.featuresList = featuresList;
    this.restoreButton = restoreButton;
    this.unlockAnim = unlockAnim;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attachment, so the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by a separate addView, which needs a non-null parent; the parent
    // given here otherwise only supplies layout params.
    View root = inflater.inflate(R.layout.buy_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyPremiumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The header icon, header name, description and header layout lookups make bind throw when
      // their view is absent, though none of them becomes a field. Removing one of these views
      // from the layout therefore breaks binding.
      id = R.id.appiconheader;
      AppCompatImageView appiconheader =
          (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (appiconheader == null) {
        break missingId;
      }

      id = R.id.appnameheader;
      CoreTextView appnameheader = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (appnameheader == null) {
        break missingId;
      }

      id = R.id.buyPremiumButton;
      AppCompatButton buyPremiumButton =
          (AppCompatButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (buyPremiumButton == null) {
        break missingId;
      }

      id = R.id.description;
      CoreTextView description = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.featuresList;
      ListView featuresList = (ListView) ViewBindingHelper.findChildViewById(rootView, id);
      if (featuresList == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = (LinearLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      AppCompatButton restoreButton =
          (AppCompatButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.unlockAnim;
      LottieAnimationView unlockAnim =
          (LottieAnimationView) ViewBindingHelper.findChildViewById(rootView, id);
      if (unlockAnim == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup has succeeded. A root of
      // another type throws ClassCastException instead of the missing-id error.
      return new BuyPremiumBinding((RelativeLayout) rootView, buyPremiumButton, featuresList,
          restoreButton, unlockAnim);
    }
    // id still holds the value set just before the failing lookup. For example, a missing
    // featuresList leaves id at R.id.featuresList, and getResourceName turns it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
