package velnedex.corp.velderio.client;

/** Theme attribute resource ids, each field holding the R value of the same name. */
public final class ResourceAttrs {
    public static int sevSelectionPrimaryStyle = R.attr.sevSelectionPrimaryStyle;
    public static int sevSelectionSecondaryStyle = R.attr.sevSelectionSecondaryStyle;
    public static int sevSelectionTertiaryStyle = R.attr.sevSelectionTertiaryStyle;
}
