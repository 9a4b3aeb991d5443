/*
 * Binds the main screen layout to typed references for its switches, cards, lists, RAM readouts
 * and buttons, so callers need no lookups of their own. One of the two inflate methods builds the
 * layout and hands the root to bind. bind looks up each required child by id in a fixed order and
 * casts it to its widget type. It either returns a binding with every field set or throws naming
 * the first id it could not find. The binding keeps no state beyond these final view references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.views.CircleProgressBar;
import com.garderex.androbooster.views.CoreTextView;
import com.garderex.androbooster.views.MediumTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import util.ViewBindingHelper;

public final class FirstScreenBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; it is kept private and reached only through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the child that bind found under the layout id of the matching name,
   * and being final it points into one view tree for the binding's whole life.
   */
  @NonNull
  public final FloatingActionButton addGameFab;

  @NonNull
  public final CoreTextView appsHeader;

  @NonNull
  public final SwitchCompat autoBoostSwitch;

  @NonNull
  public final Button boostNow;

  @NonNull
  public final RelativeLayout card;

  @NonNull
  public final AppCompatImageView expandIcon;

  @NonNull
  public final View expandView;

  @NonNull
  public final SwitchCompat gameAutoBoostSwitch;

  @NonNull
  public final RelativeLayout gamesCard;

  @NonNull
  public final AppCompatImageView gamesExpandIcon;

  @NonNull
  public final View gamesExpandView;

  @NonNull
  public final RecyclerView gamesRecyclerView;

  @NonNull
  public final AppCompatImageView noGameImage;

  @NonNull
  public final CoreTextView noGameText;

  /**
   * Fields drop the underscores of their ids: ramPer2 comes from ram_per2, boostNow from boost_now
   * and tvRam from tv_ram.
   */
  @NonNull
  public final CircleProgressBar ramPer2;

  @NonNull
  public final TextView ramState;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat showAllApps;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final MediumTextView tvRam;

  /**
   * Private, so bind is the only way to build a binding, and it passes every lookup result here in
   * the same order as its checks.
   */
  private FirstScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton addGameFab, @NonNull CoreTextView appsHeader,
      @NonNull SwitchCompat autoBoostSwitch, @NonNull Button boostNow,
      @NonNull RelativeLayout card, @NonNull AppCompatImageView expandIcon,
      @NonNull View expandView, @NonNull SwitchCompat gameAutoBoostSwitch,
      @NonNull RelativeLayout gamesCard, @NonNull AppCompatImageView gamesExpandIcon,
      @NonNull View gamesExpandView, @NonNull CoreTextView gamesHeader,
      @NonNull RecyclerView gamesRecyclerView, @NonNull AppCompatImageView noGameImage,
      @NonNull CoreTextView noGameText, @NonNull CircleProgressBar ramPer2,
      @NonNull TextView ramState, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout root,
      @NonNull SwitchCompat showAllApps, @NonNull RelativeLayout topBar,
      @NonNull MediumTextView tvRam) {
    this.rootView = rootView;
    this.addGameFab = addGameFab;
    this.appsHeader = appsHeader;
    this.autoBoostSwitch = autoBoostSwitch;
    this.boostNow = boostNow;
    this.card = card;
    this.expandIcon = expandIcon;
    this.expandView = expandView;
    this.gameAutoBoostSwitch = gameAutoBoostSwitch;
    this.gamesCard = gamesCard;
    this.gamesExpandIcon = gamesExpandIcon;
    this.gamesExpandView = gamesExpandView;
    this.gamesRecyclerView = gamesRecyclerView;
    this.noGameImage = noGameImage;
    this.noGameText = noGameText;
    this.ramPer2 = ramPer2;
    this.ramState = ramState;
    this.recyclerView = recyclerView;
    this.showAllApps = showAllApps;
    this.topBar = topBar;
    this.tvRam = tvRam;
  }

  /**
   * Returns the outermost view of the layout, which is the view a caller adds to a window or
   * parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static FirstScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirstScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which bind needs; the parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.first_screen, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built only after attaching, so a missing child still throws even though the
    // root was already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree, inflated here or elsewhere, as long as every required id is present
   * under rootView and rootView itself is a RelativeLayout.
   */
  @NonNull
  public static FirstScreenBinding bind(@NonNull View rootView) {
    // id always holds the id under check, so after a break it names the view that was not found.
    int id;
    // The block returns on success; control leaves it only through a break, which falls through to
    // the exception below.
    missingId: {
      // Example: if addGameFab is present but appsHeader is absent, id holds R.id.appsHeader at
      // the break and the message ends in ":id/appsHeader"; later ids are never checked.
      id = R.id.addGameFab;
      FloatingActionButton addGameFab = (FloatingActionButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (addGameFab == null) {
        break missingId;
      }

      id = R.id.appsHeader;
      CoreTextView appsHeader = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (appsHeader == null) {
        break missingId;
      }

      id = R.id.autoBoostSwitch;
      SwitchCompat autoBoostSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (autoBoostSwitch == null) {
        break missingId;
      }

      id = R.id.boost_now;
      Button boostNow = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (boostNow == null) {
        break missingId;
      }

      id = R.id.card;
      RelativeLayout card = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.expandIcon;
      AppCompatImageView expandIcon = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.expandView;
      // A plain View needs no cast, so any widget type under this id is accepted.
      View expandView = ViewBindingHelper.findChildViewById(rootView, id);
      if (expandView == null) {
        break missingId;
      }

      id = R.id.gameAutoBoostSwitch;
      SwitchCompat gameAutoBoostSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (gameAutoBoostSwitch == null) {
        break missingId;
      }

      id = R.id.gamesCard;
      RelativeLayout gamesCard = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (gamesCard == null) {
        break missingId;
      }

      id = R.id.gamesExpandIcon;
      AppCompatImageView gamesExpandIcon = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (gamesExpandIcon == null) {
        break missingId;
      }

      id = R.id.gamesExpandView;
      View gamesExpandView = ViewBindingHelper.findChildViewById(rootView, id);
      if (gamesExpandView == null) {
        break missingId;
      }

      // gamesHeader must be present for bind to succeed, like every other id checked in this
      // block.
      id = R.id.gamesHeader;
      CoreTextView gamesHeader = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (gamesHeader == null) {
        break missingId;
      }

      id = R.id.games_recycler_view;
      RecyclerView gamesRecyclerView = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (gamesRecyclerView == null) {
        break missingId;
      }

      id = R.id.noGameImage;
      AppCompatImageView noGameImage = (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (noGameImage == null) {
        break missingId;
      }

      id = R.id.noGameText;
      CoreTextView noGameText = (CoreTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (noGameText == null) {
        break missingId;
      }

      id = R.id.ram_per2;
      CircleProgressBar ramPer2 = (CircleProgressBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (ramPer2 == null) {
        break missingId;
      }

      id = R.id.ram_state;
      TextView ramState = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (ramState == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout, before the last
      // three ids are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.showAllApps;
      SwitchCompat showAllApps = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (showAllApps == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_ram;
      MediumTextView tvRam = (MediumTextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (tvRam == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so each constructor argument is
      // non-null.
      return new FirstScreenBinding((RelativeLayout) rootView, addGameFab, appsHeader,
          autoBoostSwitch, boostNow, card, expandIcon, expandView, gameAutoBoostSwitch, gamesCard,
          gamesExpandIcon, gamesExpandView, gamesHeader, gamesRecyclerView, noGameImage, noGameText,
          ramPer2, ramState, recyclerView, root, showAllApps, topBar, tvRam);
    }
    // getResourceName gives the full "package:id/name" form of the id left over from the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
