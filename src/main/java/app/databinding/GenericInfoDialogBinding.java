/*
 * Binds the info dialog layout, with its header, animation, description text and OK button, to
 * typed references. inflate builds the layout and passes its root to bind. bind checks four child
 * ids in order and treats the root itself as the container. It returns a full binding or throws
 * naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.garderex.androbooster.R;
import com.garderex.androbooster.views.CoreTextView;

import util.ViewBindingHelper;

/**
 * Holds final references into one dialog view tree, created only through bind.
 */
public final class GenericInfoDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CoreTextView dialogHeader;

  @NonNull
  public final LottieAnimationView lottieProgress;

  @NonNull
  public final Button okButton;

  @NonNull
  public final CoreTextView permDescription;

  private GenericInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull CoreTextView dialogHeader,
      @NonNull LottieAnimationView lottieProgress, @NonNull Button okButton,
      @NonNull CoreTextView permDescription) {
    this.rootView = rootView;
    this.container = container;
    this.dialogHeader = dialogHeader;
    this.lottieProgress = lottieProgress;
    this.okButton = okButton;
    this.permDescription = permDescription;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.generic_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericInfoDialogBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still names the lookup that failed, and that is what the message below
    // reports.
    missingId: {
      id = R.id.dialogHeader;
      CoreTextView dialogHeader = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (dialogHeader == null) {
        break missingId;
      }

      id = R.id.lottieProgress;
      LottieAnimationView lottieProgress = (LottieAnimationView) ViewBindingHelper.findChildViewById(rootView, id);
      if (lottieProgress == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.permDescription;
      CoreTextView permDescription = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (permDescription == null) {
        break missingId;
      }

      // The container is the root view itself rather than a looked-up child, so it needs no id
      // check, but the cast fails if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      return new GenericInfoDialogBinding((RelativeLayout) rootView, container, dialogHeader,
          lottieProgress, okButton, permDescription);
    }
    // Resolves the failed id to its "package:id/name" form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
