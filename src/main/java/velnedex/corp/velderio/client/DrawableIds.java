package velnedex.corp.velderio.client;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class DrawableIds {
    public static int buttonBackground = R.drawable.buttonBackground;
    public static int errorBackgroundBonusFunds = R.drawable.errorBackgroundBonusFunds;
    public static int errorBackgroundCritical = R.drawable.errorBackgroundCritical;
    public static int errorBackgroundDefault = R.drawable.errorBackgroundDefault;
    public static int toolbarBackground = R.drawable.toolbarBackground;
}
