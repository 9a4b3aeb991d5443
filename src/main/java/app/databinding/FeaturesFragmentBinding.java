/*
 * Holds typed references to the views of the features_fragment layout so callers read widgets as
 * fields instead of searching the view tree themselves. Control enters through either inflate
 * overload, which builds the tree from R.layout.features_fragment and passes its root to bind, or
 * through bind directly when a tree already exists. bind looks up every required child by id
 * through ViewBindingHelper and casts each one to its declared type. It builds the instance only
 * after all lookups succeed; the first absent id ends the search with a NullPointerException
 * naming that resource. Each instance is immutable after construction, and getRoot returns the
 * same root view the children were found under.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.garderex.androbooster.R;
import com.garderex.androbooster.utils.crosshair.Crosshair;
import com.garderex.androbooster.views.ColorView;

import util.ViewBindingHelper;

/**
 * Final with a private constructor, so instances come only from bind, directly or through inflate,
 * which means every public field has already passed its null check.
 */
public final class FeaturesFragmentBinding {
  /**
   * Kept private and exposed through getRoot; it is the view given to bind, cast to
   * RelativeLayout, so a layout whose top element is another type fails in bind with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, this is set once in the constructor and is never null
   * afterwards, because bind reaches the constructor only when each lookup returned a view.
   */
  @NonNull
  public final AppCompatSeekBar alphaSeekbar;

  @NonNull
  public final TextView alphaText;

  @NonNull
  public final ImageView ask;

  @NonNull
  public final SwitchCompat boostConnectionSwitch;

  @NonNull
  public final TextView chColorTv;

  @NonNull
  public final ImageView collapseView;

  /**
   * colorView, colorViewCrosshair and colorViewText share the ColorView type, so only their ids
   * tell them apart; bind casts each found view, and a layout element of another class under one
   * of these ids raises ClassCastException in bind.
   */
  @NonNull
  public final ColorView colorView;

  @NonNull
  public final ColorView colorViewCrosshair;

  @NonNull
  public final ColorView colorViewText;

  @NonNull
  public final TextView crossHairHeader;

  @NonNull
  public final RelativeLayout crossHairLayout;

  @NonNull
  public final SwitchCompat crosshairCircle;

  @NonNull
  public final ImageView crosshairInfoView;

  /**
   * Typed as the app's Crosshair view; the layout element with id crosshairPreview has to be that
   * class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final Crosshair crosshairPreview;

  @NonNull
  public final SwitchCompat crosshairSwitch;

  @NonNull
  public final TextView currentMode;

  @NonNull
  public final SwitchCompat digitalFont;

  /**
   * Typed as plain View and stored by bind without a cast, so any element type may carry this id;
   * callers that need a subtype must cast it themselves.
   */
  @NonNull
  public final View dummyLine;

  @NonNull
  public final RelativeLayout expandRootLayout;

  @NonNull
  public final TextView fakHeader;

  @NonNull
  public final ImageView fakInfoView;

  @NonNull
  public final SwitchCompat fakSwitch;

  @NonNull
  public final RelativeLayout fastAppKillingLayout;

  @NonNull
  public final AppCompatSeekBar fontSize;

  @NonNull
  public final TextView fontSizeHeader;

  @NonNull
  public final TextView fontSizePreview;

  @NonNull
  public final TextView fpsHeader;

  @NonNull
  public final ImageView fpsInfoView;

  @NonNull
  public final RelativeLayout fpsLayout;

  @NonNull
  public final TextView fpsMonColor;

  @NonNull
  public final SwitchCompat fpsSwitch;

  /**
   * Named in camel case from the resource id high_mode; noBoost and ultraGameMode follow the same
   * mapping from no_boost and ultra_game_mode.
   */
  @NonNull
  public final Button highMode;

  @NonNull
  public final AppCompatSeekBar lineLength;

  @NonNull
  public final TextView lineLengthHeader;

  @NonNull
  public final Button livelistButton;

  @NonNull
  public final Button noBoost;

  @NonNull
  public final ImageView ocInfoView;

  @NonNull
  public final Button openOptimalConnect;

  @NonNull
  public final TextView previewHeader;

  @NonNull
  public final TextView previewHeaderCrosshair;

  @NonNull
  public final RelativeLayout previewLayout;

  @NonNull
  public final TextView radiusHeader;

  @NonNull
  public final AppCompatSeekBar radiusSeekBar;

  @NonNull
  public final TextView requiresOptimalConnectText;

  @NonNull
  public final TextView rootReqTv;

  @NonNull
  public final RelativeLayout rootRequiredLayout;

  @NonNull
  public final TextView roundOption;

  @NonNull
  public final RelativeLayout secureProm;

  @NonNull
  public final TextView securityHeader;

  @NonNull
  public final TextView shapeHeader;

  @NonNull
  public final TextView squareOption;

  @NonNull
  public final TextView textColor;

  @NonNull
  public final Button ultraGameMode;

  /**
   * Receives the root followed by one argument per lookup in bind, in the same order. Several
   * parameters share a type, such as the many TextView ones, so reordering either list still
   * compiles but assigns a widget to the wrong field; keep this parameter list and the call in
   * bind aligned when adding or removing a view.
   */
  private FeaturesFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView adText,
      @NonNull AppCompatSeekBar alphaSeekbar, @NonNull TextView alphaText, @NonNull ImageView ask,
      @NonNull SwitchCompat boostConnectionSwitch, @NonNull TextView chColorTv,
      @NonNull ImageView collapseView, @NonNull ColorView colorView,
      @NonNull ColorView colorViewCrosshair, @NonNull ColorView colorViewText,
      @NonNull TextView crossHairHeader, @NonNull RelativeLayout crossHairLayout,
      @NonNull SwitchCompat crosshairCircle, @NonNull ImageView crosshairInfoView,
      @NonNull Crosshair crosshairPreview, @NonNull SwitchCompat crosshairSwitch,
      @NonNull TextView currentMode, @NonNull SwitchCompat digitalFont, @NonNull View dummyLine,
      @NonNull RelativeLayout expandRootLayout, @NonNull TextView fakHeader,
      @NonNull ImageView fakInfoView, @NonNull SwitchCompat fakSwitch,
      @NonNull RelativeLayout fastAppKillingLayout, @NonNull AppCompatSeekBar fontSize,
      @NonNull TextView fontSizeHeader, @NonNull TextView fontSizePreview,
      @NonNull TextView fpsHeader, @NonNull ImageView fpsInfoView,
      @NonNull RelativeLayout fpsLayout, @NonNull TextView fpsMonColor,
      @NonNull SwitchCompat fpsSwitch, @NonNull Button highMode,
      @NonNull AppCompatSeekBar lineLength, @NonNull TextView lineLengthHeader,
      @NonNull Button livelistButton, @NonNull Button noBoost, @NonNull ImageView ocInfoView,
      @NonNull Button openOptimalConnect, @NonNull TextView previewHeader,
      @NonNull TextView previewHeaderCrosshair, @NonNull RelativeLayout previewLayout,
      @NonNull TextView radiusHeader, @NonNull AppCompatSeekBar radiusSeekBar,
      @NonNull TextView requiresOptimalConnectText, @NonNull TextView rootReqTv,
      @NonNull RelativeLayout rootRequiredLayout, @NonNull TextView rootreqview,
      @NonNull TextView roundOption, @NonNull ScrollView scrollLayout,
      @NonNull RelativeLayout secureProm, @NonNull TextView securityHeader,
      @NonNull TextView shapeHeader, @NonNull TextView squareOption, @NonNull TextView textColor,
      @NonNull Button ultraGameMode) {
    // Only plain assignments happen here: no listeners, text or widget state are set, so all
    // configuration of these views is left to the code that obtains the binding.
    this.rootView = rootView;
    this.alphaSeekbar = alphaSeekbar;
    this.alphaText = alphaText;
    this.ask = ask;
    this.boostConnectionSwitch = boostConnectionSwitch;
    this.chColorTv = chColorTv;
    this.collapseView = collapseView;
    this.colorView = colorView;
    this.colorViewCrosshair = colorViewCrosshair;
    this.colorViewText = colorViewText;
    this.crossHairHeader = crossHairHeader;
    this.crossHairLayout = crossHairLayout;
    this.crosshairCircle = crosshairCircle;
    this.crosshairInfoView = crosshairInfoView;
    this.crosshairPreview = crosshairPreview;
    this.crosshairSwitch = crosshairSwitch;
    this.currentMode = currentMode;
    this.digitalFont = digitalFont;
    this.dummyLine = dummyLine;
    this.expandRootLayout = expandRootLayout;
    this.fakHeader = fakHeader;
    this.fakInfoView = fakInfoView;
    this.fakSwitch = fakSwitch;
    this.fastAppKillingLayout = fastAppKillingLayout;
    this.fontSize = fontSize;
    this.fontSizeHeader = fontSizeHeader;
    this.fontSizePreview = fontSizePreview;
    this.fpsHeader = fpsHeader;
    this.fpsInfoView = fpsInfoView;
    this.fpsLayout = fpsLayout;
    this.fpsMonColor = fpsMonColor;
    this.fpsSwitch = fpsSwitch;
    this.highMode = highMode;
    this.lineLength = lineLength;
    this.lineLengthHeader = lineLengthHeader;
    this.livelistButton = livelistButton;
    this.noBoost = noBoost;
    this.ocInfoView = ocInfoView;
    this.openOptimalConnect = openOptimalConnect;
    this.previewHeader = previewHeader;
    this.previewHeaderCrosshair = previewHeaderCrosshair;
    this.previewLayout = previewLayout;
    this.radiusHeader = radiusHeader;
    this.radiusSeekBar = radiusSeekBar;
    this.requiresOptimalConnectText = requiresOptimalConnectText;
    this.rootReqTv = rootReqTv;
    this.rootRequiredLayout = rootRequiredLayout;
    this.roundOption = roundOption;
    this.secureProm = secureProm;
    this.securityHeader = securityHeader;
    this.shapeHeader = shapeHeader;
    this.squareOption = squareOption;
    this.textColor = textColor;
    this.ultraGameMode = ultraGameMode;
  }

  /**
   * Returns the root the children were found under, not a copy; with the inflate overloads this is
   * the newly inflated layout root, whether or not it was attached to a parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; with no parent,
   * LayoutInflater ignores the root element's layout_ attributes, so they take effect only once a
   * container adds the root with its own parameters.
   */
  @NonNull
  public static FeaturesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it;
   * when given, parent also supplies the layout parameters generated for the root during
   * inflation.
   */
  @NonNull
  public static FeaturesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent rather
    // than the layout's own root, and bind needs that root both to search and to cast to
    // RelativeLayout; attaching is done by hand below instead.
    View root = inflater.inflate(R.layout.features_fragment, parent, false);
    // Adding after inflation keeps the layout parameters generated from parent, and addView with
    // one argument places the root after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required child is missing the exception is thrown
    // while the root is already inside parent.
    return bind(root);
  }

  /**
   * For a view tree that already exists, such as one inflated elsewhere from this layout. rootView
   * must be the layout's top-level RelativeLayout, because it is cast to that type when the
   * binding is built.
   */
  @NonNull
  public static FeaturesFragmentBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return, and control falls
    // through to the error path with id still holding the id just tried. Lookups run in ASCII
    // order of the resource names, so when several views are missing the earliest name is
    // reported; for example, if both fakHeader and alphaText are absent, the break happens at
    // alphaText and only that one appears in the message.
    missingId: {
      // id is assigned before each search, so the error path sees the id of the lookup that failed
      // rather than the previous successful one.
      id = R.id.adText;
      // A null result is treated as absent; a non-null view of an incompatible class fails at this
      // cast with ClassCastException and never reaches the missing-view message.
      TextView adText = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.alphaSeekbar;
      AppCompatSeekBar alphaSeekbar = (AppCompatSeekBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (alphaSeekbar == null) {
        break missingId;
      }

      id = R.id.alphaText;
      TextView alphaText = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (alphaText == null) {
        break missingId;
      }

      id = R.id.ask;
      ImageView ask = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (ask == null) {
        break missingId;
      }

      id = R.id.boostConnectionSwitch;
      SwitchCompat boostConnectionSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (boostConnectionSwitch == null) {
        break missingId;
      }

      id = R.id.chColorTv;
      TextView chColorTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (chColorTv == null) {
        break missingId;
      }

      id = R.id.collapseView;
      ImageView collapseView = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (collapseView == null) {
        break missingId;
      }

      id = R.id.colorView;
      ColorView colorView = (ColorView) ViewBindingHelper.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.colorViewCrosshair;
      ColorView colorViewCrosshair = (ColorView) ViewBindingHelper.findChildViewById(rootView, id);
      if (colorViewCrosshair == null) {
        break missingId;
      }

      id = R.id.colorViewText;
      ColorView colorViewText = (ColorView) ViewBindingHelper.findChildViewById(rootView, id);
      if (colorViewText == null) {
        break missingId;
      }

      id = R.id.crossHairHeader;
      TextView crossHairHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (crossHairHeader == null) {
        break missingId;
      }

      id = R.id.crossHairLayout;
      RelativeLayout crossHairLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (crossHairLayout == null) {
        break missingId;
      }

      id = R.id.crosshairCircle;
      SwitchCompat crosshairCircle = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (crosshairCircle == null) {
        break missingId;
      }

      id = R.id.crosshairInfoView;
      ImageView crosshairInfoView = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (crosshairInfoView == null) {
        break missingId;
      }

      id = R.id.crosshairPreview;
      Crosshair crosshairPreview = (Crosshair) ViewBindingHelper.findChildViewById(rootView, id);
      if (crosshairPreview == null) {
        break missingId;
      }

      id = R.id.crosshairSwitch;
      SwitchCompat crosshairSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (crosshairSwitch == null) {
        break missingId;
      }

      id = R.id.currentMode;
      TextView currentMode = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (currentMode == null) {
        break missingId;
      }

      id = R.id.digitalFont;
      SwitchCompat digitalFont = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (digitalFont == null) {
        break missingId;
      }

      id = R.id.dummyLine;
      View dummyLine = ViewBindingHelper.findChildViewById(rootView, id);
      if (dummyLine == null) {
        break missingId;
      }

      id = R.id.expandRootLayout;
      RelativeLayout expandRootLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (expandRootLayout == null) {
        break missingId;
      }

      id = R.id.fakHeader;
      TextView fakHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fakHeader == null) {
        break missingId;
      }

      id = R.id.fakInfoView;
      ImageView fakInfoView = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fakInfoView == null) {
        break missingId;
      }

      id = R.id.fakSwitch;
      SwitchCompat fakSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (fakSwitch == null) {
        break missingId;
      }

      id = R.id.fastAppKillingLayout;
      RelativeLayout fastAppKillingLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (fastAppKillingLayout == null) {
        break missingId;
      }

      id = R.id.fontSize;
      AppCompatSeekBar fontSize = (AppCompatSeekBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.fontSizeHeader;
      TextView fontSizeHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fontSizeHeader == null) {
        break missingId;
      }

      id = R.id.fontSizePreview;
      TextView fontSizePreview = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fontSizePreview == null) {
        break missingId;
      }

      id = R.id.fpsHeader;
      TextView fpsHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fpsHeader == null) {
        break missingId;
      }

      id = R.id.fpsInfoView;
      ImageView fpsInfoView = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fpsInfoView == null) {
        break missingId;
      }

      id = R.id.fpsLayout;
      RelativeLayout fpsLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (fpsLayout == null) {
        break missingId;
      }

      id = R.id.fpsMonColor;
      TextView fpsMonColor = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (fpsMonColor == null) {
        break missingId;
      }

      id = R.id.fpsSwitch;
      SwitchCompat fpsSwitch = (SwitchCompat) ViewBindingHelper.findChildViewById(rootView, id);
      if (fpsSwitch == null) {
        break missingId;
      }

      // The id is in snake case while the local variable and field are in camel case; renaming the
      // id in the layout renames the generated R.id constant, so this reference has to change with
      // it.
      id = R.id.high_mode;
      Button highMode = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (highMode == null) {
        break missingId;
      }

      id = R.id.lineLength;
      AppCompatSeekBar lineLength = (AppCompatSeekBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (lineLength == null) {
        break missingId;
      }

      id = R.id.lineLengthHeader;
      TextView lineLengthHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (lineLengthHeader == null) {
        break missingId;
      }

      id = R.id.livelistButton;
      Button livelistButton = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (livelistButton == null) {
        break missingId;
      }

      id = R.id.no_boost;
      Button noBoost = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (noBoost == null) {
        break missingId;
      }

      id = R.id.ocInfoView;
      ImageView ocInfoView = (ImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (ocInfoView == null) {
        break missingId;
      }

      id = R.id.openOptimalConnect;
      Button openOptimalConnect = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (openOptimalConnect == null) {
        break missingId;
      }

      id = R.id.previewHeader;
      TextView previewHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (previewHeader == null) {
        break missingId;
      }

      id = R.id.previewHeaderCrosshair;
      TextView previewHeaderCrosshair = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (previewHeaderCrosshair == null) {
        break missingId;
      }

      id = R.id.previewLayout;
      RelativeLayout previewLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.radiusHeader;
      TextView radiusHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (radiusHeader == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar;
      AppCompatSeekBar radiusSeekBar = (AppCompatSeekBar) ViewBindingHelper.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.requiresOptimalConnectText;
      TextView requiresOptimalConnectText = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (requiresOptimalConnectText == null) {
        break missingId;
      }

      id = R.id.rootReqTv;
      TextView rootReqTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (rootReqTv == null) {
        break missingId;
      }

      id = R.id.rootRequiredLayout;
      RelativeLayout rootRequiredLayout = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (rootRequiredLayout == null) {
        break missingId;
      }

      // rootreqview and rootReqTv are separate ids with separate R.id constants, and both are
      // required, so the layout must contain each of them.
      id = R.id.rootreqview;
      TextView rootreqview = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (rootreqview == null) {
        break missingId;
      }

      id = R.id.roundOption;
      TextView roundOption = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (roundOption == null) {
        break missingId;
      }

      // The element with this id must be a ScrollView or a subclass; HorizontalScrollView, for
      // instance, does not extend ScrollView and would fail this cast.
      id = R.id.scrollLayout;
      ScrollView scrollLayout = (ScrollView) ViewBindingHelper.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.secureProm;
      RelativeLayout secureProm = (RelativeLayout) ViewBindingHelper.findChildViewById(rootView, id);
      if (secureProm == null) {
        break missingId;
      }

      id = R.id.securityHeader;
      TextView securityHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (securityHeader == null) {
        break missingId;
      }

      id = R.id.shapeHeader;
      TextView shapeHeader = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (shapeHeader == null) {
        break missingId;
      }

      id = R.id.squareOption;
      TextView squareOption = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (squareOption == null) {
        break missingId;
      }

      id = R.id.textColor;
      TextView textColor = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (textColor == null) {
        break missingId;
      }

      id = R.id.ultra_game_mode;
      Button ultraGameMode = (Button) ViewBindingHelper.findChildViewById(rootView, id);
      if (ultraGameMode == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView to RelativeLayout happens
      // here, after all children were found, so a wrong root type is reported only once the
      // children check out.
      return new FeaturesFragmentBinding((RelativeLayout) rootView, adText, alphaSeekbar, alphaText,
          ask, boostConnectionSwitch, chColorTv, collapseView, colorView, colorViewCrosshair,
          colorViewText, crossHairHeader, crossHairLayout, crosshairCircle, crosshairInfoView,
          crosshairPreview, crosshairSwitch, currentMode, digitalFont, dummyLine,
          expandRootLayout, fakHeader, fakInfoView, fakSwitch, fastAppKillingLayout,
          fontSize, fontSizeHeader, fontSizePreview, fpsHeader, fpsInfoView, fpsLayout,
          fpsMonColor, fpsSwitch, highMode, lineLength, lineLengthHeader, livelistButton,
          noBoost, ocInfoView, openOptimalConnect, previewHeader, previewHeaderCrosshair,
          previewLayout, radiusHeader, radiusSeekBar, requiresOptimalConnectText, rootReqTv,
          rootRequiredLayout, rootreqview, roundOption, scrollLayout, secureProm, securityHeader,
          shapeHeader, squareOption, textColor, ultraGameMode);
    }
    // getResourceName gives the full package:type/entry form of the id; at this point id always
    // holds the R.id constant of the failed lookup, since the block assigns it before every break.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException matches the null result that ended the search; concat joins the
    // fixed prefix with the resource name, so a missing alphaText yields a message ending in
    // id/alphaText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
