package velnedex.corp.velderio.client;

/** Dimension resource ids, each field holding the R value of the same name. */
public final class Dimens {
    public static int betPromotionsCardMargin = R.dimen.betPromotionsCardMargin;
    public static int betPromotionsEvtaVioMargin = R.dimen.betPromotionsEvtaVioMargin;
    public static int fingerprint_background_inset = R.dimen.fingerprint_background_inset;
    public static int fingerprint_background_offset = R.dimen.fingerprint_background_offset;
    public static int free_bet_badge_margin = R.dimen.free_bet_badge_margin;
    public static int free_bet_badge_width = R.dimen.free_bet_badge_width;
    public static int keyboardHeight = R.dimen.keyboardHeight;
    public static int originalOddsTextSize = R.dimen.originalOddsTextSize;
    public static int popularSelectionBadgeTextSize = R.dimen.popularSelectionBadgeTextSize;
    public static int preview_height = R.dimen.preview_height;
    public static int preview_width = R.dimen.preview_width;
    public static int settlementIconPadding = R.dimen.settlementIconPadding;
    public static int settlementIconTextSize = R.dimen.settlementIconTextSize;
    public static int varMevBannerImageWidth = R.dimen.varMevBannerImageWidth;
}
