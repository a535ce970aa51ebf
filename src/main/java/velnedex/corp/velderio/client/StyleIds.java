package velnedex.corp.velderio.client;

// Resource ids, each constant named after its hexadecimal id.
public final class StyleIds {
    /**
     * Four consecutive ids, 2132148224 to 2132148227, matching 0x7F160000 to 0x7F160003.
     */
    public static int ID_7F160000 = 2132148224;
    public static int ID_7F160001 = 2132148225;
    public static int ID_7F160002 = 2132148226;
    public static int ID_7F160003 = 2132148227;

    // Named resources, each holding the R value of the same name.
    public static int ENTER_TRANSITION = R.transition.ENTER_TRANSITION;
    public static int EXIT_TRANSITION = R.transition.EXIT_TRANSITION;
    public static int dialogTheme = R.style.dialogTheme;
}
