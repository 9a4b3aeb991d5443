package app.booster;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Counts the CPU cores from the cpuN folders in sysfs, which lists offline cores too. Without
 * sysfs it falls back to the processors the VM sees.
 */
public class CoreCounter {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    public int countCores() {
        String[] names = new File("/sys/devices/system/cpu/").list();
        int count = 0;
        if (names != null) {
            for (String name : names) {
                if (CPU_DIR.matcher(name).matches()) count++;
            }
        }
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }
}
