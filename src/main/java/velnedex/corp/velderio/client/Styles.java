package velnedex.corp.velderio.client;

/** Style resource ids, each field holding the R value of the same name. */
public final class Styles {
    public static int capture_tip_text = R.style.capture_tip_text;
    public static int dialogTheme = R.style.dialogTheme;
    public static int keyboardTheme = R.style.keyboardTheme;
}
