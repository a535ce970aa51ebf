package velnedex.corp.velderio.client;

/** Style resource ids, each field holding the R value of the same name. */
public final class StyleRes {
    public static int PopUpDialogTheme = R.style.PopUpDialogTheme;
    public static int promotionPopUpDialog = R.style.promotionPopUpDialog;
    public static int themeDialog = R.style.themeDialog;
}
