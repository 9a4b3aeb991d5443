package app.ads;

/**
 * Root command lists for the boost modes of the features tab.
 */
public final class CpuCommands {
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpufreq/";

    private CpuCommands() {
    }

    /** Ultra game mode: no hotplugging, every core kept online. */
    public static final String[] ultraCores = {
            "echo 0 > /sys/module/msm_thermal/core_control/enabled",
            "echo 0 > /sys/devices/system/cpu/cpu0/core_ctl/max_cpus",
            "echo 1 > /sys/devices/system/cpu/cpu0/core_ctl/min_cpus",
    };

    /** Ultra game mode on the ondemand governor: ramp up early and fast. */
    public static final String[] ultraGovernor = {
            "echo 40 > " + CPUFREQ + "ondemand/up_threshold",
            "echo 10000 > " + CPUFREQ + "ondemand/sampling_rate",
            "echo 1 > " + CPUFREQ + "ondemand/io_is_busy",
    };

    /** High mode: hotplugging stays, but at least two cores stay online. */
    public static final String[] highCores = {
            "echo 2 > /sys/devices/system/cpu/cpu0/core_ctl/min_cpus",
            "echo 70 > " + CPUFREQ + "ondemand/up_threshold",
    };
}
