// Stand-in for the root library's shell command: an id, its command lines and the callbacks the
// shell calls.
package shell;

public class ShellCommand {
    private final int id;
    private final String[] commands;

    public ShellCommand(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    public int getId() {
        return id;
    }

    public String[] getCommands() {
        return commands;
    }

    public void onOutput(int id, String outputLine) {
    }

    public void onCompleted(int id, int exitCode) {
    }

    public void onTerminated(int id, String reason) {
    }
}
