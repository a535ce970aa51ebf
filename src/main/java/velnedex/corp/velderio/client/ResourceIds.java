/*
 * Holds Android resource identifiers as static ints so other code can reach them through one
 * class. Most are copied from the generated R class when the class is initialized: view ids, plus
 * one color and one attribute. Two fields are fixed numeric literals and are not read from R. The
 * fields are not final, so any code can reassign them, and readers then see whatever value was
 * last stored rather than the R value.
 */
package velnedex.corp.velderio.client;

public final class ResourceIds {
    /**
     * Set directly as numbers instead of being read from R.
     */
    public static int resourceIdFirst = 2130771997;
    public static int resourceIdSecond = 2130771998;

    // Named resources, each holding the R value of the same name.
    public static int LOBBY_TABS = R.id.LOBBY_TABS;
    public static int PROMOTIONS_TAB = R.id.PROMOTIONS_TAB;
    public static int VIDEO_FULL_SCREEN_CONTAINER = R.id.VIDEO_FULL_SCREEN_CONTAINER;
    public static int backgroundViewId = R.id.backgroundViewId;
    public static int chatButtonId = R.id.chatButtonId;
    public static int closeButton = R.id.closeButton;
    public static int closeButtonId = R.id.closeButtonId;
    public static int content_anchor = R.id.content_anchor;
    public static int dividerViewId = R.id.dividerViewId;
    public static int draggable_content = R.id.draggable_content;
    public static int draggable_list = R.id.draggable_list;
    public static int draggable_pager = R.id.draggable_pager;
    public static int emailHint = R.id.emailHint;
    public static int emailOption = R.id.emailOption;
    public static int emailRadio = R.id.emailRadio;
    public static int emailWarning = R.id.emailWarning;
    public static int events_container = R.id.events_container;
    public static int events_tabs = R.id.events_tabs;
    public static int events_tabs_scroll = R.id.events_tabs_scroll;
    public static int footerBackgroundViewId = R.id.footerBackgroundViewId;
    public static int helpLinks = R.id.helpLinks;
    public static int info_panel = R.id.info_panel;
    public static int inputFieldId = R.id.inputFieldId;
    public static int linkTextId = R.id.linkTextId;
    public static int loadingViewId = R.id.loadingViewId;
    /**
     * Unlike most entries, this is a color resource rather than a view id.
     */
    public static int lobbyBigButtonTranslucentOvalColor = R.color.lobbyBigButtonTranslucentOvalColor;
    public static int logo = R.id.logo;
    public static int otherChannelLink = R.id.otherChannelLink;
    public static int phoneHint = R.id.phoneHint;
    public static int phoneLinkId = R.id.phoneLinkId;
    public static int phoneOption = R.id.phoneOption;
    public static int phoneRadio = R.id.phoneRadio;
    public static int phoneWarning = R.id.phoneWarning;
    public static int placeholderContainer = R.id.placeholderContainer;
    public static int progress = R.id.progress;
    public static int progress_view = R.id.progress_view;
    public static int racing_sev_header = R.id.racing_sev_header;
    public static int sevGridSelectionFirst = R.id.sevGridSelectionFirst;
    public static int sevGridSelectionSecond = R.id.sevGridSelectionSecond;
    public static int sevGridSelectionThird = R.id.sevGridSelectionThird;
    public static int sevGridTitleLayout = R.id.sevGridTitleLayout;
    public static int sevGridTitleName = R.id.sevGridTitleName;
    public static int statusBar = R.id.statusBar;
    public static int submitButton = R.id.submitButton;
    public static int tabMenuContainer = R.id.tabMenuContainer;
    public static int tabs_background = R.id.tabs_background;
    /**
     * An attribute resource id, read from R.attr instead of R.id.
     */
    public static int theme = R.attr.theme;
    public static int toolbar = R.id.toolbar;
    public static int unavailableWarning = R.id.unavailableWarning;
}
