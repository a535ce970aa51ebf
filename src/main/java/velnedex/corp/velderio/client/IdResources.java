package velnedex.corp.velderio.client;

/** View id resource ids, each field holding the R value of the same name. */
public final class IdResources {
    public static int accaDetailsClose = R.id.accaDetailsClose;
    public static int accaRecycler = R.id.accaRecycler;
    public static int actionButton = R.id.actionButton;
    public static int betRequestText = R.id.betRequestText;
    public static int bottomSheet = R.id.bottomSheet;
    public static int closeButton = R.id.closeButton;
    public static int contentRoot = R.id.contentRoot;
    public static int emptyView = R.id.emptyView;
    public static int errorMessage = R.id.errorMessage;
    public static int evtaVioHeaderContent = R.id.evtaVioHeaderContent;
    public static int filterItemTitle = R.id.filterItemTitle;
    public static int helpLink = R.id.helpLink;
    public static int initialStateGroup = R.id.initialStateGroup;
    public static int participantsTitle = R.id.participantsTitle;
    public static int progress = R.id.progress;
    public static int sheetOverlay = R.id.sheetOverlay;
    public static int successStateGroup = R.id.successStateGroup;
}
