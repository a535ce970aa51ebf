package velnedex.corp.velderio.client;

/** View id resource ids, each field holding the R value of the same name. */
public final class Ids {
    public static int accept_button = R.id.accept_button;
    public static int actionId = R.id.actionId;
    public static int backgroundView = R.id.backgroundView;
    public static int backspaceId = R.id.backspaceId;
    public static int capture_image = R.id.capture_image;
    public static int container = R.id.container;
    public static int continueButton = R.id.continueButton;
    public static int decimalId = R.id.decimalId;
    public static int fingerprint_background = R.id.fingerprint_background;
    public static int free_bet_count = R.id.free_bet_count;
    public static int header = R.id.header;
    public static int keyboardId = R.id.keyboardId;
    public static int loadingView = R.id.loadingView;
    public static int optionButton = R.id.optionButton;
    public static int optionDescription = R.id.optionDescription;
    public static int optionTitle = R.id.optionTitle;
    public static int optionsContainer = R.id.optionsContainer;
    public static int placeholderView = R.id.placeholderView;
    public static int primaryOptionsGroup = R.id.primaryOptionsGroup;
    public static int primary_button = R.id.primary_button;
    public static int progress = R.id.progress;
    public static int secondaryOptionsGroup = R.id.secondaryOptionsGroup;
    public static int secondary_button = R.id.secondary_button;
    public static int tips_container = R.id.tips_container;
    public static int title = R.id.title;
    public static int titleView = R.id.titleView;
    public static int zeroId = R.id.zeroId;
}
