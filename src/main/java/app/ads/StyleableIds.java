/*
 * Holds two fixed int arrays, colorIds with three entries and styleIds with ten, shared as public
 * static constants.
 */
package app.ads;

public final class StyleableIds {
    public static final int[] colorIds = new int[] {
            0x7f03007f,
            0x7f030080,
            0x7f030081};

    public static final int[] styleIds = new int[] {
            0x7f030040,
            0x7f03004a,
            0x7f03025a,
            0x7f0302b5,
            0x7f0302bd,
            0x7f0302be,
            0x7f0302bf,
            0x7f0302d1,
            0x7f030314,
            0x7f030359};
}
