package velnedex.corp.velderio.client;

/** Color resource ids, each field holding the R value of the same name. */
public final class ColorRes {
    public static int drivingLicenseButtonBackground = R.color.drivingLicenseButtonBackground;
    public static int drivingLicenseButtonText = R.color.drivingLicenseButtonText;
    public static int drivingLicenseCardBackground = R.color.drivingLicenseCardBackground;
    public static int drivingLicenseFooterText = R.color.drivingLicenseFooterText;
    public static int drivingLicenseFrameBackground = R.color.drivingLicenseFrameBackground;
    public static int drivingLicenseHeaderText = R.color.drivingLicenseHeaderText;
    public static int errorBadgeBackground = R.color.errorBadgeBackground;
    public static int errorBadgeText = R.color.errorBadgeText;
    public static int errorMessageBackground = R.color.errorMessageBackground;
    public static int genericBadgeBackground = R.color.genericBadgeBackground;
    public static int genericBadgeText = R.color.genericBadgeText;
    public static int genericButtonText = R.color.genericButtonText;
    public static int genericMessageBackground = R.color.genericMessageBackground;
    public static int genericMessageText = R.color.genericMessageText;
    public static int indicator_selected = R.color.indicator_selected;
    public static int indicator_unselected = R.color.indicator_unselected;
    public static int infoBadgeBackground = R.color.infoBadgeBackground;
    public static int infoBadgeText = R.color.infoBadgeText;
    public static int infoMessageBackground = R.color.infoMessageBackground;
    public static int messageText = R.color.messageText;
    public static int obraria_widget_background = R.color.obraria_widget_background;
    public static int outlinedButtonText = R.color.outlinedButtonText;
    public static int solidButtonText = R.color.solidButtonText;
    public static int sport_icon_text_color = R.color.sport_icon_text_color;
    public static int successBadgeBackground = R.color.successBadgeBackground;
    public static int successBadgeText = R.color.successBadgeText;
    public static int successMessageBackground = R.color.successMessageBackground;
    public static int video_header_text = R.color.video_header_text;
    public static int video_header_text_minimized = R.color.video_header_text_minimized;
}
