// Stand-in for the root library's checker: this machine is no rooted device, so it answers from
// a flag that only a test sets, and its shell goes to the su stand-in (stubs/bin/su).
package root;

import shell.Shell;

public class RootChecker {
    private static boolean rooted;

    /** Test hook: makes the device rooted (su present and access given) or not. */
    public static void setRooted(boolean value) {
        rooted = value;
    }

    public static boolean isRooted() {
        return rooted;
    }

    public static boolean hasSuBinary() {
        return rooted;
    }

    public static Shell getShell(boolean root) throws Exception {
        if (root && !rooted) throw new Exception("Root access was not given");
        return new Shell();
    }
}
