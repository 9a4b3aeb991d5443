/*
 * Returns a new Version built from 1, 5 and 31 on each call.
 */
package app.version;

final class VersionFactory {

    static {
        new VersionFactory();
    }

    /**
     * Private, so only this class can create instances.
     */
    private VersionFactory() { }

    public static final Version createVersion() {
        return new Version(1, 5, 31);
    }

}
