package velnedex.corp.velderio.client;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class VelderioDrawables {
    public static int drawableInPlay = R.drawable.drawableInPlay;
    public static int drawablePriceBoost = R.drawable.drawablePriceBoost;
    public static int drawableWorld = R.drawable.drawableWorld;
}
