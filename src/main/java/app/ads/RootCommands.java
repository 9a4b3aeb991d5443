package app.ads;

/**
 * Root command lists for the boosting screens.
 */
public final class RootCommands {
    private RootCommands() {
    }

    /** Puts the kernel and governor tunables back to their usual values after a boost. */
    public static final String[] boostCommands = {
            "echo 60 > /proc/sys/vm/swappiness",
            "echo 100 > /proc/sys/vm/vfs_cache_pressure",
            "echo 95 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
            "echo 1 > /sys/module/msm_thermal/core_control/enabled",
    };

    /** Memory and scheduler tuning while a game is boosted. */
    public static final String[] SYSTEM_TUNING = {
            "echo 10 > /proc/sys/vm/swappiness",
            "echo 50 > /proc/sys/vm/vfs_cache_pressure",
            "echo 0 > /proc/sys/kernel/sched_child_runs_first",
    };

    /** The ondemand governor's tunables while a game is boosted. */
    public static final String[] ONDEMAND_TUNING = {
            "echo 50 > /sys/devices/system/cpu/cpufreq/ondemand/up_threshold",
            "echo 20000 > /sys/devices/system/cpu/cpufreq/ondemand/sampling_rate",
    };
}
