package velnedex.corp.velderio.client;

/** Color resource ids, each field holding the R value of the same name. */
public final class Colors {
    public static int actionTextDisabled = R.color.actionTextDisabled;
    public static int actionTextEnabled = R.color.actionTextEnabled;
    public static int boost = R.color.boost;
    public static int cancelledSelection = R.color.cancelledSelection;
    public static int chainDefault = R.color.chainDefault;
    public static int deposit_header = R.color.deposit_header;
    public static int event_link = R.color.event_link;
    public static int fingerprint_slant = R.color.fingerprint_slant;
    public static int free_bet_accent = R.color.free_bet_accent;
    public static int free_bet_highlight = R.color.free_bet_highlight;
    public static int keyText = R.color.keyText;
    public static int keyboardBackground = R.color.keyboardBackground;
    public static int legStroke = R.color.legStroke;
    public static int live_name_text = R.color.live_name_text;
    public static int live_subtitle = R.color.live_subtitle;
    public static int live_subtitle_highlighted = R.color.live_subtitle_highlighted;
    public static int logout_cancel_text = R.color.logout_cancel_text;
    public static int logout_confirm_text = R.color.logout_confirm_text;
    public static int name_text = R.color.name_text;
    public static int otpBackground = R.color.otpBackground;
    public static int otpLink = R.color.otpLink;
    public static int paying = R.color.paying;
    public static int popularSelectionBadgeText = R.color.popularSelectionBadgeText;
    public static int secondary = R.color.secondary;
    public static int selection = R.color.selection;
    public static int selection_accent = R.color.selection_accent;
    public static int selection_background = R.color.selection_background;
    public static int sport_icon_border = R.color.sport_icon_border;
    public static int stakeBackground = R.color.stakeBackground;
    public static int stakeErrorBackground = R.color.stakeErrorBackground;
    public static int subtitle_text = R.color.subtitle_text;
    public static int superBoost = R.color.superBoost;
    public static int title_separator = R.color.title_separator;
    public static int videoControlText = R.color.videoControlText;
    public static int videoControlTextMinimized = R.color.videoControlTextMinimized;
    public static int videoPinActive = R.color.videoPinActive;
    public static int videoPinInactive = R.color.videoPinInactive;
    public static int videoPinInactiveMinimized = R.color.videoPinInactiveMinimized;
    public static int videoToggleUnchecked = R.color.videoToggleUnchecked;
}
