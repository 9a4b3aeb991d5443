// Stand-in for the root library's shell: each command's lines go to a new su process,
// which on this machine is the su stand-in in stubs/bin, and its output and exit code come back
// through the command's callbacks.
package shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Shell {
    public ShellCommand add(ShellCommand command) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            try (Writer in = new OutputStreamWriter(process.getOutputStream())) {
                for (String line : command.getCommands()) in.write(line + "\n");
                in.write("exit\n");
            }
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) command.onOutput(command.getId(), line);
            }
            command.onCompleted(command.getId(), process.waitFor());
        } catch (Exception e) {
            command.onTerminated(command.getId(), e.getMessage());
        }
        return command;
    }
}
