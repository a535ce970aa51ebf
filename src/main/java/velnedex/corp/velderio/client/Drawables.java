package velnedex.corp.velderio.client;

/** Drawable resource ids, each field holding the R value of the same name. */
public final class Drawables {
    public static int capture_placeholder = R.drawable.capture_placeholder;
    public static int digitKeyBackground = R.drawable.digitKeyBackground;
    public static int functionKeyBackground = R.drawable.functionKeyBackground;
    public static int ic_free_bet_info = R.drawable.ic_free_bet_info;
    public static int logout_cancel_background = R.drawable.logout_cancel_background;
    public static int logout_confirm_background = R.drawable.logout_confirm_background;
    public static int optionBackground = R.drawable.optionBackground;
    public static int otpHeaderBackground = R.drawable.otpHeaderBackground;
    public static int otpInputEmpty = R.drawable.otpInputEmpty;
    public static int otpInputError = R.drawable.otpInputError;
    public static int otpInputFilled = R.drawable.otpInputFilled;
    public static int titleIcon = R.drawable.titleIcon;
    public static int varMevBanner = R.drawable.varMevBanner;
    public static int verification_failed_icon = R.drawable.verification_failed_icon;
    public static int verification_in_progress_image = R.drawable.verification_in_progress_image;
}
