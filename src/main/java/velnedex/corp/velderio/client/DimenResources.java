package velnedex.corp.velderio.client;

/** Dimension resource ids, each field holding the R value of the same name. */
public final class DimenResources {
    public static int tabs_start_margin = R.dimen.tabs_start_margin;
}
