/*
 * Binds the third welcome screen layout, with its two animations, permission button, explanatory
 * texts and images, to typed references. inflate builds the layout and hands the root to bind.
 * bind checks ten child ids in a fixed order and stops at the first one it cannot find. It then
 * either builds the binding from the views it found or throws with the missing id's resource name.
 * Eight children are exposed as public final fields, and getRoot returns the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.garderex.androbooster.R;
import com.garderex.androbooster.views.CoreTextView;

import util.ViewBindingHelper;

public final class WelcomeThreeBinding {
  /**
   * The view handed to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field is set once, by the private constructor from the views bind found, and is final
   * afterwards.
   */
  @NonNull
  public final LottieAnimationView doneAnim;

  @NonNull
  public final Button enablePermButton;

  @NonNull
  public final TextView exp2;

  @NonNull
  public final TextView expHeader;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView permissionDescription;

  @NonNull
  public final ImageView questionMark;

  @NonNull
  public final LottieAnimationView speedAnim;

  /**
   * Only bind calls this, and by that point every argument has passed its null check.
   */
  private WelcomeThreeBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView doneAnim, @NonNull Button enablePermButton,
      @NonNull TextView exp2, @NonNull TextView expHeader, @NonNull ImageView logo,
      @NonNull TextView permissionDescription, @NonNull ImageView questionMark,
      @NonNull LottieAnimationView speedAnim, @NonNull RelativeLayout title1,
      @NonNull CoreTextView title1tv) {
    this.rootView = rootView;
    this.doneAnim = doneAnim;
    this.enablePermButton = enablePermButton;
    this.exp2 = exp2;
    this.expHeader = expHeader;
    this.logo = logo;
    this.permissionDescription = permissionDescription;
    this.questionMark = questionMark;
    this.speedAnim = speedAnim;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies layout params to the root; it must be non-null if attachToParent
   * is true, since addView is then called on it.
   */
  @NonNull
  public static WelcomeThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the welcome layout's root itself rather than parent.
    View root = inflater.inflate(R.layout.welcome_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeThreeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and the first id that yields null is the one reported.
      id = R.id.doneAnim;
      LottieAnimationView doneAnim = (LottieAnimationView) ViewBindingHelper.findChildViewById(rootView, id);
      if (doneAnim == null) {
        break missingId;
      }

      id = R.id.enablePermButton;
      Button enablePermButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (enablePermButton == null) {
        break missingId;
      }

      id = R.id.exp2;
      TextView exp2 = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (exp2 == null) {
        break missingId;
      }

      id = R.id.expHeader;
      TextView expHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (expHeader == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.permissionDescription;
      TextView permissionDescription = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (permissionDescription == null) {
        break missingId;
      }

      id = R.id.questionMark;
      ImageView questionMark = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (questionMark == null) {
        break missingId;
      }

      id = R.id.speedAnim;
      LottieAnimationView speedAnim = (LottieAnimationView) ViewBindingHelper.findChildViewById(rootView, id);
      if (speedAnim == null) {
        break missingId;
      }

      // title1 and title1tv must both be present for bind to succeed, just as the exposed fields
      // must.
      id = R.id.title1;
      RelativeLayout title1 = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title1tv;
      CoreTextView title1tv = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (title1tv == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's root is not a RelativeLayout.
      return new WelcomeThreeBinding((RelativeLayout) rootView, doneAnim, enablePermButton, exp2,
          expHeader, logo, permissionDescription, questionMark, speedAnim, title1, title1tv);
    }
    // Reached only through a break, with id set to the view that was missing; for example a layout
    // without speedAnim yields a message ending in ":id/speedAnim".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
