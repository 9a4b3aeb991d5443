package app.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * Keeps the device's own CPU governor and minimum frequency in app files, so that a boost can be
 * undone. Until something is saved, the reads give what cpu0 uses now ("ondemand" and "0" when
 * sysfs can't be read).
 */
public class CpuGovernor {
    private static final String CPU0 = "/sys/devices/system/cpu/cpu0/cpufreq/";

    private final Context context;

    public CpuGovernor(Context context) {
        this.context = context;
    }

    private static String read(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) text.append(line);
        } catch (Exception ignored) {
        }
        return text.toString().trim();
    }

    private String readSaved(String name, String sysfsFile, String fallback) {
        String value = read(new File(context.getFilesDir(), name));
        if (value.isEmpty()) value = read(new File(CPU0 + sysfsFile));
        return value.isEmpty() ? fallback : value;
    }

    private void write(String name, String value) {
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            fos.write(value.getBytes());
        } catch (Exception ignored) {
        }
    }

    public String readGovernor() {
        return readSaved("def_governor", "scaling_governor", "ondemand");
    }

    public void writeGovernor(String governor) {
        write("def_governor", governor);
    }

    public String readDefault() {
        return readSaved("def_min_freq", "scaling_min_freq", "0");
    }

    public void writeDefault(String minFreq) {
        write("def_min_freq", minFreq);
    }
}
