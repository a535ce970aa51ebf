package velnedex.corp.velderio.client;

/** String resource ids, each field holding the R value of the same name. */
public final class Strings {
    public static int actionLabel = R.string.actionLabel;
    public static int backspaceDescription = R.string.backspaceDescription;
    public static int backspaceIcon = R.string.backspaceIcon;
    public static int capture_tip_first = R.string.capture_tip_first;
    public static int capture_tip_last = R.string.capture_tip_last;
    public static int capture_tip_retry_first = R.string.capture_tip_retry_first;
    public static int capture_tip_retry_second = R.string.capture_tip_retry_second;
    public static int capture_tips_header = R.string.capture_tips_header;
    public static int capture_title = R.string.capture_title;
    public static int connection_error = R.string.connection_error;
    public static int decimalDescription = R.string.decimalDescription;
    public static int done = R.string.done;
    public static int enterDescription = R.string.enterDescription;
    public static int free_bet_badge_description = R.string.free_bet_badge_description;
    public static int free_bet_info_description = R.string.free_bet_info_description;
    public static int id_verification_title = R.string.id_verification_title;
    public static int jalvedor_badge_bet_placed = R.string.jalvedor_badge_bet_placed;
    public static int jalvedor_badge_content_description = R.string.jalvedor_badge_content_description;
    public static int jalvedor_badge_progress = R.string.jalvedor_badge_progress;
    public static int jalvedor_badge_title = R.string.jalvedor_badge_title;
    public static int login_error_generic = R.string.login_error_generic;
    public static int retake = R.string.retake;
    public static int statement_of_wealth_capture_title = R.string.statement_of_wealth_capture_title;
    public static int submit = R.string.submit;
    public static int take_photo = R.string.take_photo;
    public static int try_again = R.string.try_again;
    public static int upload_another = R.string.upload_another;
    public static int verification_failed_title = R.string.verification_failed_title;
    public static int verification_in_progress_message = R.string.verification_in_progress_message;
    public static int verification_in_progress_title = R.string.verification_in_progress_title;
    public static int videoExitFullscreen = R.string.videoExitFullscreen;
    public static int videoFullscreen = R.string.videoFullscreen;
    public static int videoMinimize = R.string.videoMinimize;
    public static int videoPinned = R.string.videoPinned;
    public static int videoRestore = R.string.videoRestore;
    public static int videoSoundOff = R.string.videoSoundOff;
    public static int videoSoundOn = R.string.videoSoundOn;
    public static int videoUnpinned = R.string.videoUnpinned;
}
