/*
 * Guesses whether an installed app is a game from lowercase substring matches on its package name
 * and its display name. A name counts only if it hits none of the exclusions and at least one
 * entry in a long list of publisher fragments and game words. Nothing is looked up outside this
 * string test.
 */
package app.booster;

public class GameDetector {
    /**
     * For example, "com.foo.puzzlequest" hits no exclusion and contains "puzzle", so it is true.
     * Short fragments such as "car", "gun", "king" and "3d" also match inside longer words, so
     * "com.foo.scorecard" is true through "car".
     */
    private static boolean isGamePackage(String packageName) {
        // Lowercasing makes the test case-insensitive, which is why every fragment is written in
        // lowercase; a null argument throws here.
        packageName = packageName.toLowerCase();
        // The exclusions are tested first and take precedence: three substring tests and one exact
        // package name give false even when the name also contains a game fragment.
        return !packageName.contains("gallery") &&
                !packageName.equals("com.android.vending") &&
                !packageName.contains("instagram") &&
                !packageName.contains("whatsapp") &&
                (packageName.contains("gameloft") ||
                        packageName.contains("gloft") ||
                        packageName.contains("ea.game") ||
                        packageName.contains("ea.gp") ||
                        packageName.contains("madfingergames") ||
                        packageName.contains("exampledev") ||
                        packageName.contains("supercell") ||
                        packageName.contains("mobile.legends") ||
                        packageName.contains("lilithgame") ||
                        packageName.contains("king") ||
                        packageName.contains("activision") ||
                        packageName.contains("konami") ||
                        packageName.contains("disney") ||
                        packageName.contains("cdprojektred") ||
                        packageName.contains("ubisoft") ||
                        packageName.contains("tencent") ||
                        packageName.contains("shoot") ||
                        packageName.contains("pikpok") ||
                        packageName.contains("bbtan") ||
                        packageName.contains("gun") ||
                        packageName.contains("scramble") ||
                        packageName.contains("puzzle") ||
                        packageName.contains("chess") ||
                        packageName.contains("mojang") ||
                        packageName.contains("sega") ||
                        packageName.contains("soccer") ||
                        packageName.contains("miniclip") ||
                        packageName.contains("kiloo") ||
                        packageName.contains("zynga") ||
                        packageName.contains("glu") ||
                        packageName.contains("sampledev") ||
                        packageName.contains("ironhide") ||
                        packageName.contains("peakgames") ||
                        packageName.contains("nooleus") ||
                        packageName.contains("ustwo") ||
                        packageName.contains("noodlecake") ||
                        packageName.contains("ahoygames") ||
                        packageName.contains("rovio") ||
                        packageName.contains("pubg") ||
                        packageName.contains("mobigame") ||
                        packageName.contains("rockstargames") ||
                        packageName.contains("marvel") ||
                        packageName.contains("bubble") ||
                        packageName.contains("zeptolab") ||
                        packageName.contains("demodev") ||
                        packageName.contains("zombie") ||
                        packageName.contains("wargaming") ||
                        packageName.contains("habby") ||
                        packageName.contains("outfit7") ||
                        packageName.contains("fdg") ||
                        packageName.contains("masomo") ||
                        packageName.contains("newstargames") ||
                        packageName.contains("firsttouchgames") ||
                        packageName.contains("rortos") ||
                        packageName.contains("nekki") ||
                        packageName.contains("fungames") ||
                        packageName.contains("trivia") ||
                        packageName.contains("simulator") ||
                        packageName.contains("ketchapp") ||
                        packageName.contains("imangi") ||
                        packageName.contains("halfbrick") ||
                        packageName.contains("fugo") ||
                        packageName.contains("shark") ||
                        packageName.contains("plarium") ||
                        packageName.contains("nexelon") ||
                        packageName.contains("skgames") ||
                        packageName.contains("racer") ||
                        packageName.contains("slither") ||
                        packageName.contains("blizzard") ||
                        packageName.contains("fingersoft") ||
                        packageName.contains("stickman") ||
                        packageName.contains("legends") ||
                        packageName.contains("dungeon") ||
                        packageName.contains("3d") ||
                        packageName.contains("car") ||
                        packageName.contains("parking") ||
                        packageName.contains("driving") ||
                        packageName.contains("dead") ||
                        packageName.contains("craft") ||
                        packageName.contains("hunter") ||
                        packageName.contains("war ") ||
                        packageName.contains(" war") ||
                        packageName.contains("2048"));
    }

    /**
     * Both arguments must be non-null, since each is passed to isGamePackage and lowercased.
     */
    public static boolean isGame(String packageName, String appName) {
        // Either name matching is enough. The fragments " war" and "war " contain spaces, so they
        // can only match through a display name, e.g. "Star War Online" becomes "star war online",
        // which contains both.
        return isGamePackage(packageName) || isGamePackage(appName);
    }
}
