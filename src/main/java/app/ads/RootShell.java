/*
 * Sends shell commands to a su process by writing each one, newline-terminated, to its standard
 * input, followed by exit.
 */
package app.ads;

import java.io.DataOutputStream;
import java.io.IOException;

// Root shell helper
public class RootShell {

    //  Run commands with root access
    public static void runAsRoot(String[] cmds) throws IOException {
        Process process = Runtime.getRuntime().exec("su");
        DataOutputStream os = new DataOutputStream(process.getOutputStream());
        for (String cmd : cmds) {
            os.writeBytes(cmd + "\n");
        }
        // The closing exit ends the su shell; the method returns without waiting for the process
        // or reading its output.
        os.writeBytes("exit\n");
        os.flush();
        os.close();
    }

    // Run command with root access
    public static void runCommand(String cmd) {
        try {
            RootShell.runAsRoot(new String[]{cmd});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
