/*
 * Shows live battery readings and a device and CPU summary. A receiver for ACTION_BATTERY_CHANGED
 * stores level, charging state and voltage in fields and writes the voltage, temperature and
 * plug-source rows. The details button toggles a task that reads those fields every 2 seconds to
 * show current, time remaining and average power. setInfoRow is the single point that turns a row
 * index into a labelled TextView. The receiver is registered in onCreateView, and onDestroyView
 * unregisters it and cancels pending update posts.
 */
package app.boost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garderex.androbooster.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.ThemeStore;
import app.adapters.HwInfoAdapter;
import app.booster.CpuInfo;
import app.databinding.DeviceAndPowerBinding;
import app.models.HwInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Locale;

public class BatteryFragment extends Fragment {

    private DeviceAndPowerBinding binding;

    /**
     * Percent charge from EXTRA_LEVEL. It is written by the receiver and read by the update task
     * for the time-remaining estimate.
     */
    private int batteryLevel;
    private int hoursLeft;
    private int minutesLeft;
    /**
     * Running sum, in mA, of the discharge current over every discharging sample; sampleCount
     * counts those samples so their ratio is the mean current.
     */
    private int totalCurrent;
    private int sampleCount;

    /**
     * Design capacity in mAh from getBatteryCapacity, or 0 when it cannot be read.
     */
    private double batteryCapacity;
    private double voltage;

    private boolean isCharging;
    /**
     * True while the detail rows are shown and the update task is scheduled. It is flipped only at
     * the end of onDetailsClick.
     */
    private boolean detailsVisible;

    private Handler handler;
    private Runnable updateTask;

    /**
     * Last instantaneous current in mA, with its sign forced to match the charging state.
     */
    private Long currentNow = null;
    /**
     * Formats with the default locale, and parseNumber parses with the same locale, so the decimal
     * separator round-trips.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so the update task treats it like charging and
            // skips the time estimate.
            isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL);

            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            int voltageMv = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // Rounds millivolts to at most two decimals in volts, for example 4123 mV gives 4.123,
            // formatted as "4.12", then parsed back to 4.12.
            voltage = parseNumber(decimalFormat.format(voltageMv * 0.001));

            binding.batteryView.setBatteryLevel(batteryLevel);

            binding.chargingIv.setVisibility(isCharging ? View.VISIBLE : View.INVISIBLE);
            binding.percentageTv.setText(batteryLevel + "%");

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree, for example 305 gives "30.5 °C".
            setInfoRow(2, temperature / 10f + " °C");

            setInfoRow(1, voltage + "V");

            // Any plug type other than AC or USB, including the -1 default, is shown as the
            // discharging label.
            String chargingMode = (plugged == BatteryManager.BATTERY_PLUGGED_AC)
                    ? getString(R.string.acChar)
                    : (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                    ? getString(R.string.usbChar)
                    : getString(R.string.decharging);

            setInfoRow(5, chargingMode);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DeviceAndPowerBinding.inflate(getLayoutInflater());
        RelativeLayout rootView = binding.getRoot();

        // Registered on the host activity, so it must be unregistered in onDestroyView.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        handler = new Handler();
        // Effectively final so the update task below can capture it.
        BatteryManager batteryManager = (BatteryManager) requireContext().getSystemService(Context.BATTERY_SERVICE);

        try {
            // A capacity of 0 still produces a row reading "0.0 mAh".
            batteryCapacity = getBatteryCapacity();
            setInfoRow(0, batteryCapacity + " mAh");
        } catch (Exception ignored) {}

        // BATTERY_PROPERTY_CURRENT_NOW needs API 21. Below that updateTask stays null, and the
        // button that schedules it is hidden further down.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            updateTask = new Runnable() {
                @Override
                public void run() {
                    // Current in microamperes → convert to mA
                    currentNow = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
                    String pwrConsumption = " -";

                    if (!isCharging) {
                        // Discharging current is shown as a negative value
                        if (currentNow >= 0) {
                            currentNow *= -1;
                        }

                        // Adds the magnitude of the current. The compound assignment narrows the
                        // long result back to int.
                        totalCurrent += currentNow * -1;
                        sampleCount++;

                        // The remaining charge is capacity × level / 100. For example, 3000 mAh at
                        // 50% is 1500 mAh; at 400 mA that gives 3 hours.
                        hoursLeft = (int) (((batteryCapacity * batteryLevel / 100) / (currentNow * -1)));
                        // The leftover charge after whole hours becomes minutes. Continuing the
                        // example, 1500 % 400 = 300, and 300 × 60 / 400 = 45 minutes.
                        minutesLeft = (int) (((batteryCapacity * batteryLevel / 100) % (currentNow * -1)) * 60 / (currentNow * -1));

                        // Only a non-zero accumulated current produces an estimate; otherwise the
                        // row shows the calculating text.
                        if (totalCurrent != 0) {
                            String hoursText = hoursLeft + " " + getString(R.string.hours);
                            String minutesText = minutesLeft + " " + getString(R.string.minutes);

                            setInfoRow(4, hoursText + " " + minutesText);
                            // Voltage times the mean sampled current. For example, 4.12 V with a
                            // total of 1000 mA over 2 samples gives 4.12 × 500 = 2060.
                            pwrConsumption = " " + parseNumber(decimalFormat.format(voltage * totalCurrent / sampleCount)) + " Watt / " + getString(R.string.hours);
                        } else {
                            setInfoRow(4, getString(R.string.calculating));
                        }

                        setInfoRow(6, pwrConsumption);
                    } else {
                        // Charging current is shown as a positive value
                        if (currentNow <= 0) {
                            currentNow *= -1;
                        }

                        // No remaining-time estimate is shown while charging.
                        setInfoRow(4, "-");
                    }

                    setInfoRow(3, currentNow + " mA / " + getString(R.string.hours));

                    // Reschedules itself, which keeps the task polling until toggleUpdates or
                    // onDestroyView removes it.
                    handler.postDelayed(this, 2000);
                }
            };
        }

        setupDeviceInfo();

        Button showMoreButton = binding.showMoreDetails;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            showMoreButton.setBackgroundTintList(ColorStateList.valueOf(0xff448aff));
        } else {
            showMoreButton.setVisibility(View.GONE);
        }

        binding.currentTv.setVisibility(View.INVISIBLE);
        binding.powerConsumptionTv.setVisibility(View.INVISIBLE);
        binding.timeRemainingTv.setVisibility(View.INVISIBLE);

        // The listener is attached after the details rows are hidden, so the first click shows
        // them.
        binding.showMoreDetails.setOnClickListener(this::onDetailsClick);

        return rootView;
    }

    /**
     * Reads detailsVisible before onDetailsClick flips it. A false value means the rows are about
     * to be shown, and the task is posted at once.
     */
    private void toggleUpdates() {
        if (detailsVisible) {
            // Hide details
            handler.removeCallbacks(updateTask);

            binding.currentTv.setVisibility(View.INVISIBLE);
            binding.powerConsumptionTv.setVisibility(View.INVISIBLE);
            binding.timeRemainingTv.setVisibility(View.INVISIBLE);
        } else {
            // Show details
            binding.currentTv.setVisibility(View.VISIBLE);
            binding.powerConsumptionTv.setVisibility(View.VISIBLE);
            binding.timeRemainingTv.setVisibility(View.VISIBLE);

            handler.postDelayed(updateTask, 0);
        }
    }

    /**
     * Reads "battery.capacity" through reflection on the platform's internal PowerProfile class. A
     * failure in the constructor leaves powerProfile null, and any exception in either step
     * returns 0.
     */
    private double getBatteryCapacity() {
        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(requireContext());
        } catch (Exception ignored) {}

        try {
            return (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Step order matters. toggleUpdates and the button text both use the old state, analytics logs
     * the new state as !detailsVisible, and the flip happens last.
     */
    private void onDetailsClick(View view) {
        toggleUpdates();

        try {
            Bundle params  = new Bundle();
            params .putBoolean("details_open", !detailsVisible);

            FirebaseAnalytics.getInstance(getActivity()).logEvent("power_details", params );
        } catch (Exception ignored) {}

        String buttonText = detailsVisible ? getString(R.string.showDetails) :
                getString(R.string.hideDetails);

        binding.showMoreDetails.setText(buttonText);
        detailsVisible = !detailsVisible;
    }

    /**
     * Parses from index 0 with the default locale's number format, turning a formatted string back
     * into a double.
     */
    private double parseNumber(String num) {
        return NumberFormat.getNumberInstance(Locale.getDefault())
                .parse(num, new ParsePosition(0))
                .doubleValue();
    }

    /**
     * Builds two cards for the hardware list, one for device identity and one for the CPU. Each
     * takes a title and three labelled lines from CpuInfo.
     */
    private void setupDeviceInfo() {
        CpuInfo cpuInfo = new CpuInfo();
        ArrayList<HwInfo> items = new ArrayList<>();

        // Device info
        HwInfo deviceInfo = new HwInfo();
        HwInfo hardwareInfo;

        binding.hwInfoRv.setHasFixedSize(true);

        deviceInfo.setTitle(getString(R.string.deviceInfo));
        deviceInfo.setFirstLine(getString(R.string.device) + " " + cpuInfo.getModel());
        deviceInfo.setSecondLine(getString(R.string.brand) + " " + cpuInfo.getBrand());
        deviceInfo.setThirdLine(getString(R.string.codename) + " " + cpuInfo.getDevice());

        items.add(deviceInfo);

        // Hardware info
        hardwareInfo = new HwInfo();

        hardwareInfo.setTitle(getString(R.string.cpuInfo));
        hardwareInfo.setFirstLine(getString(R.string.cpuModel) + " " + cpuInfo.getHardware());
        hardwareInfo.setSecondLine(getString(R.string.cpuArch) + " " + cpuInfo.getProcessor());
        hardwareInfo.setThirdLine(getString(R.string.cpuCores) + " " + cpuInfo.getCores());

        items.add(hardwareInfo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        binding.hwInfoRv.setLayoutManager(layoutManager);

        // The adapter gets the current dark-theme flag so the cards can match the theme.
        binding.hwInfoRv.setAdapter(new HwInfoAdapter(requireContext(), items, new ThemeStore(requireContext()).isDarkTheme()));
    }

    /**
     * Maps rows 0–6 to their TextView and prefixes a bold label. Any other index is ignored
     * without changing a view.
     */
    private void setInfoRow(int num, String value) {
        TextView tv;
        String text;

        switch (num) {
            case 0:
                text = "<b>" + getString(R.string.batCapacity) + "</b> " + value;
                tv = binding.amperageTv;
                break;
            case 1:
                text = "<b>" + getString(R.string.batVoltage) + "</b> " + value;
                tv = binding.voltageTv;
                break;
            case 2:
                text = "<b>" + getString(R.string.batTemp) + "</b> " + value;
                tv = binding.temperatureTv;
                break;
            case 3:
                text = "<b>" + getString(R.string.instCurrent) + "</b> " + value;
                tv = binding.currentTv;
                break;
            case 4:
                text = "<b>" + getString(R.string.timeRemain) + "</b> " + value;
                tv = binding.timeRemainingTv;
                break;
            case 5:
                text = "<b>" + getString(R.string.status) + "</b> " + value;
                tv = binding.statusTv;
                break;
            case 6:
                text = "<b>" + getString(R.string.pwrConsumption) + "</b> " + value;
                tv = binding.powerConsumptionTv;
                break;
            default:
                return;
        }

        // Html.fromHtml renders the b tags, so the label appears bold before the value.
        tv.setText(Html.fromHtml(text));
    }

    @Override
    public void onDestroyView() {
        // Removes both sources of updates before the view is gone, since both write through
        // binding.
        getActivity().unregisterReceiver(batteryReceiver);

        handler.removeCallbacks(updateTask);
        super.onDestroyView();
    }
}
