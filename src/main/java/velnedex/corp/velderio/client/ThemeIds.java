package velnedex.corp.velderio.client;

/** Style resource ids, each field holding the R value of the same name. */
public final class ThemeIds {
    public static int headerIconStyle = R.style.headerIconStyle;
}
