package velnedex.corp.velderio.client;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class DrawableResources {
    public static int previewLogo = R.drawable.previewLogo;
}
