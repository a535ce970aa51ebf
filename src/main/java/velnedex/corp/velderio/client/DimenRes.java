package velnedex.corp.velderio.client;

/** Dimension resource ids, each field holding the R value of the same name. */
public final class DimenRes {
    public static int jalvedorButtonHeight = R.dimen.jalvedorButtonHeight;
    public static int navigationBarHeight = R.dimen.navigationBarHeight;
    public static int sectionHeaderHeight = R.dimen.sectionHeaderHeight;
    public static int sectionHeaderMargin = R.dimen.sectionHeaderMargin;
    public static int sport_icon_size = R.dimen.sport_icon_size;
    public static int sport_icon_text_size = R.dimen.sport_icon_text_size;
    public static int toastBottomMargin = R.dimen.toastBottomMargin;
}
