package velnedex.corp.velderio.client;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class DrawableRes {
    public static int buttonBackground = R.drawable.buttonBackground;
    public static int genericBackground = R.drawable.genericBackground;
    public static int outlinedBackground = R.drawable.outlinedBackground;
    public static int solidBackground = R.drawable.solidBackground;
}
