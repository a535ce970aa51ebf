package velnedex.corp.velderio.client;

/** Dimension resource ids, each field holding the R value of the same name. */
public final class DimenIds {
    public static int captchaDefaultHeight = R.dimen.captchaDefaultHeight;
    public static int quickLinkIconSize = R.dimen.quickLinkIconSize;
    public static int spinnerSize = R.dimen.spinnerSize;
}
