/*
 * Records and restores block-device I/O settings on rooted devices through su shell commands. On
 * first run the constructor finds whether storage is mmcblk0 or sda. It then saves that device,
 * the active scheduler and the current read_ahead_kb to the app-private files def_dirs,
 * def_scheduler and def_io_speed, writing each only if it is missing, and later runs reuse them.
 * applyIoSpeed writes the saved read-ahead back through setReadAhead. The queuePath field is
 * shared scratch that several methods overwrite on each use.
 */
package app.booster;

import android.content.Context;

import root.RootChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

public class IoTuner {

    private final File dirsFile;
    private final File schedulerFile;
    private final File ioSpeedFile;
    private String blockDevice = "";
    private boolean usesSda = false;
    private String queuePath;
    private final Context appContext;

    public IoTuner(Context context) {
        appContext = context;
        // These Files sit in the same app files directory that openFileOutput in writeFile writes
        // to, so the exists checks see what writeFile saved.
        dirsFile = new File(context.getFilesDir(), "def_dirs");
        schedulerFile = new File(context.getFilesDir(), "def_scheduler");
        ioSpeedFile = new File(context.getFilesDir(), "def_io_speed");
        // On a device that is not rooted nothing is detected or saved, and blockDevice stays
        // empty.
        if (RootChecker.isRooted()) {
            if (!dirsFile.exists()) {
                String[] dirs;
                try {
                    dirs = new File("/sys/block").list();
                    if (dirs == null || dirs.length == 0) {
                        // An empty or unreadable /sys/block leads to remounting /sys read-write,
                        // and the thrown exception moves control to the su listing in the catch.
                        runSu("mount -o rw,remount /sys");
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // runSu joins output lines with spaces, so splitting on a space gives one
                    // entry per device name.
                    dirs = runSu("ls /sys/block").split(" ");
                }
                // The loop does not stop at a match, so if both names appear, the one listed later
                // decides; if neither appears, an empty string is saved.
                for (String device : dirs) {
                    if (device.equals("mmcblk0")) {
                        blockDevice = "mmcblk0";
                        usesSda = false;
                    } else if (device.equals("sda")) {
                        blockDevice = "sda";
                        usesSda = true;
                    }
                }
                saveDirs(usesSda ? "sda" : blockDevice);
            } else blockDevice = detectBlockDevice();
            // saveScheduler reads def_dirs back, so it must run after the device has been saved
            // above.
            if (!schedulerFile.exists()) saveScheduler();
            if (!ioSpeedFile.exists()) saveIoSpeed();
        }
    }

    private String detectBlockDevice() {
        String block = readFile(dirsFile);
        // readFile returns an empty string for a missing file, which leaves usesSda false.
        usesSda = block.equals("sda");
        return block;
    }

    private int readReadAhead() {
        queuePath = usesSda ? "/sys/block/sda/queue/read_ahead_kb" : "/sys/block/" + blockDevice + "/queue/read_ahead_kb";
        int readAhead;
        try {
            // readFile returns an empty string on failure, so parseInt throws and the value is
            // fetched through su instead.
            readAhead = Integer.parseInt(readFile(new File(queuePath)));
        } catch (Exception e) {
            String output = runSu("cat " + queuePath);
            if (output != null)
                readAhead = output.isEmpty() ? 256 : Integer.parseInt(output.trim());
            else readAhead = 256;
        }
        return readAhead;
    }

    private int readIoSpeed() {
        int ioSpeed;
        try {
            ioSpeed = Integer.parseInt(readFile(ioSpeedFile));
        } catch (Exception e) {
            // A missing or empty def_io_speed gives 256.
            ioSpeed = 256;
        }
        return ioSpeed;
    }

    private void saveScheduler() {
        queuePath = "/sys/block/" + detectBlockDevice() + "/queue/scheduler";
        String scheduler;
        try { scheduler = readFile(new File(queuePath)); }
        catch (Exception e) { scheduler = runSu("cat " + queuePath); }
        // The active scheduler is the one shown in brackets
        if (scheduler != null)
            for (String sc : scheduler.split(" "))
                if (sc.contains("[")) {
                    // For "noop deadline [cfq]", the token "[cfq]" is found and "cfq" is saved.
                    writeFile("def_scheduler", sc.replaceAll("\\[", "").replaceAll("\\]", ""));
                    break;
                }
    }

    private String readFile(File file) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null)
                text.append(line);
            br.close();
        } catch (Exception ignored) { }
        return text.toString();
    }

    private String runSu(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", cmd});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
                output.append(line).append(" ");
            in.close();
            return output.toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public void applyIoSpeed() { setReadAhead(readIoSpeed()); }

    public void setReadAhead(int speed) {
        // Covers sda through sde
        if (usesSda)
            for (int device = 'a'; device <= 'e'; device++) {
                queuePath = "/sys/block/sd" + (char) device + "/queue/read_ahead_kb";
                // The redirection runs inside the su shell, so the write happens with that shell's
                // rights.
                runSu("echo " + speed + " > " + queuePath);
            }
        else {
            queuePath = "/sys/block/" + blockDevice + "/queue/read_ahead_kb";
            runSu("echo " + speed + " > " + queuePath);
        }
    }

    private void writeFile(String name, String text) {
        try {
            // MODE_PRIVATE replaces any earlier content of the file.
            FileOutputStream fos = appContext.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception ignored) { }
    }

    private void saveDirs(String data) { writeFile("def_dirs", data); }

    /**
     * Stores the read-ahead found on first run, which applyIoSpeed later writes back.
     */
    private void saveIoSpeed() { writeFile("def_io_speed", String.valueOf(readReadAhead())); }
}
