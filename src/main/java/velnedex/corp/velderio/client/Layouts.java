package velnedex.corp.velderio.client;

/**
 * Layout resource ids, read at run time like the other holders.
 */
public final class Layouts {
    public static int accountVerification = R.layout.accountVerification;
    public static int dialog_bonus_offer = R.layout.dialog_bonus_offer;
    public static int dialog_notification_options = R.layout.dialog_notification_options;
    public static int documentUpload = R.layout.documentUpload;
    public static int free_bet_badge = R.layout.free_bet_badge;
    public static int native_capture = R.layout.native_capture;
    public static int optionRow = R.layout.optionRow;
    public static int subOptionRow = R.layout.subOptionRow;
}
