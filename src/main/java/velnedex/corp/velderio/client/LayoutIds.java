package velnedex.corp.velderio.client;

/**
 * Layout resource ids, read at run time like the other holders.
 */
public final class LayoutIds {
    public static int expandableOptionRow = R.layout.expandableOptionRow;
}
