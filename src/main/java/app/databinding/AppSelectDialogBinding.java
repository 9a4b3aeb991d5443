/*
 * Wraps the view tree inflated from the app_select_dialog layout and exposes its required child
 * views as typed final fields. The inflate overloads build the tree and pass its root to bind.
 * bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name, so an instance exists only once every field has been
 * found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.views.CoreTextView;
import com.garderex.androbooster.views.MediumTextView;

import util.ViewBindingHelper;

public final class AppSelectDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediumTextView descriptionSelector;

  /**
   * Refers to the same RelativeLayout as rootView, because bind passes the one cast root into both
   * constructor slots.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton doneButton;

  @NonNull
  public final CoreTextView headerSelector;

  @NonNull
  public final RecyclerView selectorRv;

  private AppSelectDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MediumTextView descriptionSelector, @NonNull RelativeLayout container,
      @NonNull AppCompatButton doneButton, @NonNull CoreTextView headerSelector,
      @NonNull RecyclerView selectorRv) {
    this.rootView = rootView;
    this.descriptionSelector = descriptionSelector;
    this.container = container;
    this.doneButton = doneButton;
    this.headerSelector = headerSelector;
    this.selectorRv = selectorRv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and no container supplies its layout
   * params.
   */
  @NonNull
  public static AppSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards; a non-null parent is still
    // used by the inflater for the root's layout params. parent must be non-null whenever
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.app_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppSelectDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.descriptionSelector;
      MediumTextView descriptionSelector =
          (MediumTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (descriptionSelector == null) {
        break missingId;
      }

      // The root itself serves as the container. A root that is not a RelativeLayout fails this
      // cast with ClassCastException, after the description view has already been found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.done;
      AppCompatButton doneButton = (AppCompatButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.headerSelector;
      CoreTextView headerSelector = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (headerSelector == null) {
        break missingId;
      }

      id = R.id.selectorRV;
      RecyclerView selectorRv = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (selectorRv == null) {
        break missingId;
      }

      return new AppSelectDialogBinding(container, descriptionSelector, container,
          doneButton, headerSelector, selectorRv);
    }
    // Reached only through a break, with id holding the first missing view's id. For example, a
    // layout lacking the done button leaves id equal to R.id.done, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
