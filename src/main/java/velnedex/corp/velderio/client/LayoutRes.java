package velnedex.corp.velderio.client;

/**
 * Layout resource ids, read at run time like the other holders.
 */
public final class LayoutRes {
    public static int sport_radar = R.layout.sport_radar;
}
