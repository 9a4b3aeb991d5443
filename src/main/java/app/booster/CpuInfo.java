/*
 * Collects CPU details by reading /proc/cpuinfo through a cat process when the object is built,
 * then taking the processor and hardware names from that text. The core count comes from
 * CoreCounter, and brand, device and model come straight from Build. Field initializers run before
 * the constructor body, so cpuInfo is filled before parseCpuInfo runs.
 */
package app.booster;

import android.os.Build;

import java.io.InputStream;

public class CpuInfo {
    private String processor = "";
    private String hardware = "";
    private int cores;
    private String cpuInfo = this.readCpuInfo();

    public CpuInfo() {
        this.parseCpuInfo();
    }

    private void parseCpuInfo() {
        try {
            cores = new CoreCounter().countCores();
            String[] info = this.cpuInfo.trim().split("\n");
            for (String line : info) {
                if (line.isEmpty())
                    continue;
                if (line.contains("Processor")) {
                    // Takes the text after the first colon; a later line containing Processor
                    // overwrites an earlier one.
                    this.processor = line.split(":")[1].trim();
                } else if (line.contains("Hardware")) {
                    String[] sp;
                    // The line is lowercased but the device name is not, so only a lowercase
                    // device name can match here.
                    if (line.toLowerCase().contains(this.getDevice()))
                        sp = line.split(":")[1].split(" ");
                    else {
                        this.hardware = line.split(":")[1].trim();
                        continue;
                    }
                    // Keep only the words before the device name
                    for (String s : sp) {
                        String tmp = s.toLowerCase();
                        if (tmp.equals(this.getDevice()))
                            break;
                        // For "Hardware : Foo Bar mydev" with device "mydev", the text after the
                        // colon splits into "", "Foo", "Bar", "mydev", which gives " Foo Bar "
                        // with its spaces kept.
                        hardware += s + " ";
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private String readCpuInfo() {
        InputStream inputStream;
        String info = "";
        try {
            byte[] buffer = new byte[1024];
            ProcessBuilder processBuilder = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo");
            Process process = processBuilder.start();
            inputStream = process.getInputStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1)
                info = info + new String(buffer, 0, read);
            inputStream.close();
            process.destroy();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return info;
    }

    public String getBrand() {
        String brand = Build.BRAND;
        // Capitalizes only the first letter, e.g. "aBC" becomes "Abc"; an empty brand would throw.
        return brand.substring(0, 1).toUpperCase() + brand.substring(1).toLowerCase();
    }

    public int getCores() {
        return cores;
    }

    public String getProcessor() {
        return this.processor;
    }

    public String getHardware() {
        return this.hardware;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
