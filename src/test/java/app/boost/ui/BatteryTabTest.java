/*
 * Drives the battery tab of MainActivity under Robolectric. A sticky ACTION_BATTERY_CHANGED
 * broadcast and the BatteryManager shadow's current property feed the rows, and the tests read the
 * text views back. Each test resets the device with 2048 first, opens the tab through open(), then
 * toggles the details panel. The last test calls CpuInfo's private parser by reflection on fixed
 * text.
 */
package app.boost.ui;

import static com.garderex.androbooster.TestDevice.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garderex.androbooster.R;
import com.garderex.androbooster.TestDevice;
import com.garderex.androbooster.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.booster.CoreCounter;
import app.booster.CpuInfo;

@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {
    private BatteryFragment battery;

    @Before
    public void setUp() {
        TestDevice.reset(2048);
    }

    private void open(int level, int status, int plugged) {
        // Sticky, so the fragment's receiver gets it as soon as it registers. Voltage 4012 is
        // expected back as 4.01V and temperature 312 as 31.2 °C.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rl3 selects the battery tab, which the fragment manager then holds third, at index 2.
        activity.findViewById(R.id.rl3).performClick();
        TestDevice.idle();
        battery = (BatteryFragment) activity.getSupportFragmentManager().getFragments().get(2);
    }

    private String row(int id) {
        return ((TextView) battery.requireView().findViewById(id)).getText().toString();
    }

    private static void current(long microAmps) {
        BatteryManager manager = (BatteryManager) app().getSystemService(Context.BATTERY_SERVICE);
        // Sets CURRENT_NOW in microamps. 400_000 is shown as -400 mA while discharging, and
        // -1_200_000 as 1200 mA while charging.
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
    }

    @Test
    public void batteryBroadcastFillsTheRowsAndDetailsComputeTheTimeLeft() {
        open(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("50%", row(R.id.percentageTv));
        assertEquals("Voltage: 4.01V", row(R.id.voltageTv));
        assertEquals("Temperature: 31.2 °C", row(R.id.temperatureTv));
        assertEquals("Status: Discharging", row(R.id.statusTv));
        assertEquals(View.INVISIBLE, battery.requireView().findViewById(R.id.chargingIV).getVisibility());

        // The capacity row's number with its units stripped, so the expected time left can be
        // computed from it.
        double capacity = Double.parseDouble(row(R.id.amperageTv).replaceAll("[^0-9.]", ""));
        current(400_000L);
        battery.requireView().findViewById(R.id.showMoreDetails).performClick();
        TestDevice.idle();
        assertEquals(View.VISIBLE, battery.requireView().findViewById(R.id.timeRemainingTv).getVisibility());
        assertEquals("Current: -400 mA / hours", row(R.id.currentTv));
        // Remaining charge over current. With 3000 mAh at 50%, 1500 / 400 gives 3 hours and leaves
        // 300 over, and 300 * 60 / 400 gives 45 minutes.
        int hours = (int) (capacity * 50 / 100 / 400);
        int minutes = (int) ((capacity * 50 / 100) % 400 * 60 / 400);
        assertEquals("Time left: " + hours + " hours " + minutes + " minutes", row(R.id.timeRemainingTv));

        current(800_000L);
        // Two idle seconds let the details refresh pick up the new 800 mA reading.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Current: -800 mA / hours", row(R.id.currentTv));
        // The power row takes the mean of the samples: 400, 800 and 800 mA give 666.67 mA.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The mean of 666.67 mA times the 4.01 V from the broadcast gives 2673.33.
        assertEquals("Power: 2673.33 Watt / hours", row(R.id.powerConsumptionTv));
        // A second click closes the panel and restores the button's label.
        battery.requireView().findViewById(R.id.showMoreDetails).performClick();
        assertEquals(View.INVISIBLE, battery.requireView().findViewById(R.id.currentTv).getVisibility());
        assertEquals(app().getString(R.string.showDetails), row(R.id.showMoreDetails));
    }

    @Test
    public void chargingShowsPositiveCurrentAndThePlug() {
        open(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Status: Charging (USB)", row(R.id.statusTv));
        assertEquals(View.VISIBLE, battery.requireView().findViewById(R.id.chargingIV).getVisibility());
        current(-1_200_000L);
        battery.requireView().findViewById(R.id.showMoreDetails).performClick();
        TestDevice.idle();
        assertEquals("Current: 1200 mA / hours", row(R.id.currentTv));
        // While charging, no time left is computed and the row shows a dash.
        assertEquals("Time left: -", row(R.id.timeRemainingTv));
    }

    @Test
    public void deviceAndCpuCards() {
        open(50, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        // A full battery on AC power is still reported as charging.
        assertEquals("Status: Charging (AC)", row(R.id.statusTv));
        RecyclerView cards = battery.requireView().findViewById(R.id.hwInfoRv);
        // The list gets a fixed size and a layout pass so it creates its rows without a window.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        assertEquals(2, cards.getChildCount());
        assertEquals(app().getString(R.string.brand) + " Robolectric",
                ((TextView) cards.getChildAt(0).findViewById(R.id.txt2)).getText().toString());
        // The core count is checked against CoreCounter itself, since it depends on the machine
        // running the test.
        assertEquals(app().getString(R.string.cpuCores) + " " + new CoreCounter().countCores(),
                ((TextView) cards.getChildAt(1).findViewById(R.id.txt3)).getText().toString());
    }

    /** CpuInfo's parse of a /proc/cpuinfo text (the device's, which this machine has not). */
    private static CpuInfo parse(String text) throws Exception {
        CpuInfo info = new CpuInfo();
        // Sets the private text field directly instead of reading /proc/cpuinfo, then invokes the
        // private parser on that text.
        Field cpuInfo = CpuInfo.class.getDeclaredField("cpuInfo");
        cpuInfo.setAccessible(true);
        cpuInfo.set(info, text);
        Method parse = CpuInfo.class.getDeclaredMethod("parseCpuInfo");
        parse.setAccessible(true);
        parse.invoke(info);
        return info;
    }

    @Test
    public void cpuInfoTakesProcessorAndHardware() throws Exception {
        CpuInfo info = parse("Processor\t: AArch64 Processor rev 4 (aarch64)\nprocessor\t: 0\nHardware\t: Qualcomm Technologies, Inc SDM845\n");
        // The capitalised Processor line is taken. The lowercase processor index line that follows
        // does not replace it.
        assertEquals("AArch64 Processor rev 4 (aarch64)", info.getProcessor());
        assertEquals("Qualcomm Technologies, Inc SDM845", info.getHardware());
        // The words before the device's own name make the hardware.
        assertEquals(" Qualcomm ", parse("Hardware\t: Qualcomm " + info.getDevice() + " board\n").getHardware());
        // The core count comes from the device, not from the parsed text, so it is only checked to
        // be positive.
        assertTrue(info.getCores() > 0);
    }
}
