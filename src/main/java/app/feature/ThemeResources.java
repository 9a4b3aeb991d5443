/*
 * Exposes one theme resource ID, assigned once in the static initializer.
 */
package app.feature;

public final class ThemeResources {

    public static final int THEME_RES;

    static {
        THEME_RES = 2131689546;
    }
}
