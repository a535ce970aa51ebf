package velnedex.corp.velderio.client;

/** Theme attribute resource ids, each field holding the R value of the same name. */
public final class ThemeAttrs {
    public static int jalvedorBadgeActivatedColor = R.attr.jalvedorBadgeActivatedColor;
    public static int jalvedorBadgeActiveColor = R.attr.jalvedorBadgeActiveColor;
    public static int jalvedorBadgeColor = R.attr.jalvedorBadgeColor;
    public static int jalvedorBadgeSuccessColor = R.attr.jalvedorBadgeSuccessColor;
}
