/*
 * Holds the view tree of the device_and_power layout, with twelve child views as public final
 * fields: text views, a battery view, a charging icon, a hardware info list and a details button.
 * Callers obtain it either from inflate, which inflates the tree, optionally attaches it and then
 * calls bind, or from bind on an existing root. bind resolves the children in a fixed order,
 * setting id before each lookup, and leaves a labeled block at the first null result. The
 * exception therefore always names the earliest missing view, and only a fully resolved set
 * reaches the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.views.BatteryView;

import util.ViewBindingHelper;

public final class DeviceAndPowerBinding {
  /**
   * Kept private and exposed through getRoot, which returns the same RelativeLayout that bind cast
   * from its argument.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amperageTv;

  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final AppCompatImageView chargingIv;

  @NonNull
  public final TextView currentTv;

  @NonNull
  public final RecyclerView hwInfoRv;

  @NonNull
  public final TextView percentageTv;

  @NonNull
  public final TextView powerConsumptionTv;

  @NonNull
  public final AppCompatButton showMoreDetails;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final TextView timeRemainingTv;

  @NonNull
  public final TextView voltageTv;

  /**
   * Only bind calls this constructor, and it passes only non-null views, so the NonNull
   * annotations on the fields hold for every instance.
   */
  private DeviceAndPowerBinding(@NonNull RelativeLayout rootView, @NonNull TextView amperageTv,
      @NonNull BatteryView batteryView, @NonNull AppCompatImageView chargingIv,
      @NonNull TextView currentTv, @NonNull RecyclerView hwInfoRv, @NonNull TextView percentageTv,
      @NonNull TextView powerConsumptionTv, @NonNull AppCompatButton showMoreDetails,
      @NonNull TextView statusTv, @NonNull TextView temperatureTv,
      @NonNull TextView timeRemainingTv, @NonNull TextView voltageTv) {
    this.rootView = rootView;
    this.amperageTv = amperageTv;
    this.batteryView = batteryView;
    this.chargingIv = chargingIv;
    this.currentTv = currentTv;
    this.hwInfoRv = hwInfoRv;
    this.percentageTv = percentageTv;
    this.powerConsumptionTv = powerConsumptionTv;
    this.showMoreDetails = showMoreDetails;
    this.statusTv = statusTv;
    this.temperatureTv = temperatureTv;
    this.timeRemainingTv = timeRemainingTv;
    this.voltageTv = voltageTv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceAndPowerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached root with no parent; the caller adds getRoot() to a container
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceAndPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so attaching happens in exactly one place below. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.device_and_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceAndPowerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Each lookup writes id first so that a break leaves the failing id behind. If amperageTv
      // resolves but batteryView does not, id is R.id.batteryView when the block ends.
      id = R.id.amperageTv;
      TextView amperageTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (amperageTv == null) {
        break missingId;
      }

      id = R.id.batteryView;
      BatteryView batteryView = (BatteryView) ViewBindingHelper.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.chargingIV;
      AppCompatImageView chargingIv =
          (AppCompatImageView) ViewBindingHelper.findChildViewById(rootView, id);
      if (chargingIv == null) {
        break missingId;
      }

      id = R.id.currentTv;
      TextView currentTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (currentTv == null) {
        break missingId;
      }

      id = R.id.hwInfoRv;
      RecyclerView hwInfoRv = (RecyclerView) ViewBindingHelper.findChildViewById(rootView, id);
      if (hwInfoRv == null) {
        break missingId;
      }

      id = R.id.percentageTv;
      TextView percentageTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (percentageTv == null) {
        break missingId;
      }

      id = R.id.powerConsumptionTv;
      TextView powerConsumptionTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (powerConsumptionTv == null) {
        break missingId;
      }

      id = R.id.showMoreDetails;
      AppCompatButton showMoreDetails =
          (AppCompatButton) ViewBindingHelper.findChildViewById(rootView, id);
      if (showMoreDetails == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.temperatureTv;
      TextView temperatureTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (temperatureTv == null) {
        break missingId;
      }

      id = R.id.timeRemainingTv;
      TextView timeRemainingTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (timeRemainingTv == null) {
        break missingId;
      }

      id = R.id.voltageTv;
      TextView voltageTv = (TextView) ViewBindingHelper.findChildViewById(rootView, id);
      if (voltageTv == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout surfaces as
      // ClassCastException only when all twelve children exist.
      return new DeviceAndPowerBinding((RelativeLayout) rootView, amperageTv, batteryView,
          chargingIv, currentTv, hwInfoRv, percentageTv, powerConsumptionTv, showMoreDetails,
          statusTv, temperatureTv, timeRemainingTv, voltageTv);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
