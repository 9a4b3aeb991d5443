package app.booster;

import android.content.Context;

import app.ads.CpuGovernor;
import app.ads.RootShell;

/**
 * Root commands on every CPU core: bring them online and set their governor and minimum
 * frequency for a boost, or back to the defaults CpuGovernor saved.
 */
public class CpuCoreController {
    private static final String CPU = "/sys/devices/system/cpu/cpu";

    private final CpuGovernor governor;
    private final int cores;

    public CpuCoreController(Context context) {
        governor = new CpuGovernor(context);
        cores = new CoreCounter().countCores();
    }

    private void runOnEveryCore(String governorName, String minFreq) {
        String[] commands = new String[cores * 3];
        for (int i = 0; i < cores; i++) {
            commands[i * 3] = "echo 1 > " + CPU + i + "/online";
            commands[i * 3 + 1] = "echo " + governorName + " > " + CPU + i + "/cpufreq/scaling_governor";
            commands[i * 3 + 2] = "echo " + minFreq + " > " + CPU + i + "/cpufreq/scaling_min_freq";
        }
        try {
            RootShell.runAsRoot(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back to the saved governor and minimum frequency, every core online.
     */
    public void activateCores() {
        runOnEveryCore(governor.readGovernor(), governor.readDefault());
    }

    /**
     * Ultra: performance governor, minimum frequency raised to the maximum.
     */
    public void prepareBoost() {
        runOnEveryCore("performance", "$(cat " + CPU + "0/cpufreq/cpuinfo_max_freq)");
    }

    /**
     * High: performance governor, the saved minimum frequency.
     */
    public void prepareHighBoost() {
        runOnEveryCore("performance", governor.readDefault());
    }
}
