/*
 * Lists every screen the navigator can show, each bound at construction to the LayerType it opens
 * in. The static helpers classify a NavigationEntry by its type: tab root, home page or main-layer
 * page. Each helper returns false for a null entry instead of throwing.
 */
package velnedex.corp.velderio.core.navigation;

import java.util.EnumSet;
import java.util.Set;

/**
 * Every screen the navigator can show, each with the layer it opens in.
 */
public enum PageType {
    /**
     * NONE sits in the IGNORED layer, so a page with no real type is never tracked as a layer.
     */
    NONE(LayerType.IGNORED),

    // Main layer: the tab roots and the pages that replace them.
    LOBBY(LayerType.MAIN),
    BET_BROWSER(LayerType.MAIN),
    IN_PLAY(LayerType.MAIN),
    MY_BETS(LayerType.MAIN),
    MORE(LayerType.MAIN),
    USER_MENU(LayerType.MAIN),
    SINGLE_EVENT(LayerType.MAIN),
    RACING_SINGLE_EVENT(LayerType.MAIN),
    PRICE_BOOSTS(LayerType.MAIN),
    VIRTUAL_GAMES(LayerType.MAIN),
    MY_ALERTS(LayerType.MAIN),
    LIVE_MATCH_ALERTS(LayerType.MAIN),

    /**
     * EVENT_WIDGETS is the only page of the EVENT_WIDGET layer.
     */
    EVENT_WIDGETS(LayerType.EVENT_WIDGET),

    PORTAL_BROWSER(LayerType.BROWSER_WITH_FOOTER),
    CONTACT_US(LayerType.BROWSER_WITH_FOOTER),
    BET_REQUESTS(LayerType.BROWSER_WITH_FOOTER),
    KYC_PORTAL(LayerType.BROWSER_WITH_FOOTER),

    CALENDAR(LayerType.FULLSCREEN_WITH_FOOTER),
    MY_BET_DETAILS_INFO(LayerType.FULLSCREEN_WITH_FOOTER),
    SETTINGS(LayerType.FULLSCREEN_WITH_FOOTER),
    INBOX_MESSAGES(LayerType.FULLSCREEN_WITH_FOOTER),
    BET_BUILDER(LayerType.FULLSCREEN_WITH_FOOTER),
    IN_PLAY_LEAGUE_FILTER(LayerType.FULLSCREEN_WITH_FOOTER),
    SPORTS_WIDGET_EDIT(LayerType.FULLSCREEN_WITH_FOOTER),
    PICK6(LayerType.FULLSCREEN_WITH_FOOTER),
    FIVES(LayerType.FULLSCREEN_WITH_FOOTER),
    MEGA_BOX(LayerType.FULLSCREEN_WITH_FOOTER),

    /**
     * These four pages share the JALVEDOR layer, which stacks above EVENT_WIDGET and below
     * FULLSCREEN.
     */
    JALVEDOR(LayerType.JALVEDOR),
    JALVEDOR_QUICK(LayerType.JALVEDOR),
    JALVEDOR_EMPTY(LayerType.JALVEDOR),
    BETPLACEMENT_SUMMARY(LayerType.JALVEDOR),

    LOGIN(LayerType.FULLSCREEN),
    LSM_ACCOUNT_LOGIN(LayerType.FULLSCREEN),
    BROWSER(LayerType.FULLSCREEN),
    CASINO_GAME(LayerType.FULLSCREEN),
    SLIDER_GAME(LayerType.FULLSCREEN),
    DOCUMENT_UPLOAD(LayerType.FULLSCREEN),
    QUESTIONNAIRE(LayerType.FULLSCREEN),
    INTERVENTION_MESSAGE(LayerType.FULLSCREEN),
    TERMS_AND_CONDITIONS(LayerType.FULLSCREEN),
    WORKFLOW_OTP(LayerType.FULLSCREEN),
    WORKFLOW_OTP_CHANNELS(LayerType.FULLSCREEN),
    WORKFLOW_EMAIL(LayerType.FULLSCREEN),
    WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION(LayerType.FULLSCREEN),
    APP_USE_PREVENTION(LayerType.FULLSCREEN),
    WEB_PAGE_NOT_FOUND(LayerType.FULLSCREEN),
    TRUSTLY(LayerType.FULLSCREEN),

    NO_INTERNET_CONNECTION(LayerType.DIALOG),
    UPDATE_APP(LayerType.DIALOG),
    RATE_MY_APP(LayerType.DIALOG),
    NOTIFICATION_OPTIONS(LayerType.DIALOG),
    SIMPLE_MESSAGE(LayerType.DIALOG),
    CAMERA_PERMISSIONS_DIALOG(LayerType.DIALOG),
    ACTIVATE_YOUR_ACCOUNT_DIALOG(LayerType.DIALOG),
    EP_AND_BOG_INFO_MESSAGE_DIALOG(LayerType.DIALOG),
    JALVEDOR_SETTINGS_BOTTOM_SHEET(LayerType.DIALOG),
    VAR_BOTTOM_SHEET_DIALOG(LayerType.DIALOG),
    TWO_UP_BOTTOM_SHEET_DIALOG(LayerType.DIALOG),
    SUB_PAYOUT_BOTTOM_SHEET_DIALOG(LayerType.DIALOG),
    BIG_FISH_BOTTOM_SHEET_DIALOG(LayerType.DIALOG),
    BALANCE_BOTTOM_SHEET_DIALOG(LayerType.DIALOG),
    BET_BUILDER_CHANGE_SELECTION(LayerType.DIALOG),
    BET_ALERTS_EDIT(LayerType.DIALOG),
    YOUR_PROMOTIONS(LayerType.DIALOG),
    FREE_BET_SELECTION(LayerType.DIALOG),

    POPUP(LayerType.POP_UP),
    PROFIT_LOSS_FILTER_POPUP(LayerType.POP_UP),
    COMMON_POPUP_ERROR(LayerType.POP_UP),
    REALITY_CHECK(LayerType.POP_UP),
    BONUS_LIST(LayerType.POP_UP),
    JALVEDOR_MAX_REACHED(LayerType.POP_UP),
    MEGA_BOX_POP_UP(LayerType.POP_UP),
    BONUS_OFFER_POP_UP(LayerType.POP_UP),
    BONUS_SWITCH_LEAVE_POP_UP(LayerType.POP_UP),
    BONUS_SWITCH_CONFIRMATION_POP_UP(LayerType.POP_UP),
    LOG_OUT_POP_UP(LayerType.POP_UP),
    LIVE_ALERTS_SAVE_SETTINGS_POP_UP(LayerType.POP_UP),
    LIVE_ALERTS_IN_APP_POP_UP(LayerType.POP_UP),
    FREE_SPINS_POP_UP(LayerType.POP_UP),
    TAX_SCRATCH_POP_UP(LayerType.POP_UP),
    TAC_CONFIRMATION_POP_UP(LayerType.POP_UP),
    SQUADS_CONFIRMATION_POP_UP(LayerType.POP_UP),
    SQUADS_BB_WIDGET_POP_UP(LayerType.POP_UP),
    QUESTIONNAIRE_CONFIRMATION_POP_UP(LayerType.POP_UP),
    PROMOTION_POP_UP(LayerType.POP_UP),
    PLAY_STORE_LSM_POP_UP(LayerType.POP_UP),
    LOGIN_WARNING_POP_UP(LayerType.POP_UP),
    JALVEDOR_SHARE_BET_CODE_POP_UP(LayerType.POP_UP),
    CASINO_GAME_CONFIRMATION_POP_UP(LayerType.POP_UP),
    BONUS_CASH_CONFIRMATION_POP_UP(LayerType.POP_UP),

    /**
     * Overlay pages such as tutorials and toasts use IGNORED, the highest ordinal, so they sit
     * above every tracked layer.
     */
    TUTORIAL(LayerType.IGNORED),
    BET_BUILDER_ADVERT_TUTORIAL(LayerType.IGNORED),
    ACCOUNT_LIMITS_TOASTS(LayerType.IGNORED);

    /**
     * The stacked layers of the screen, bottom first: a layer of a higher ordinal covers the lower
     * ones.
     */
    public enum LayerType {
        /**
         * The order of these constants is the stacking order, so inserting or moving one changes
         * which layer covers which.
         */
        MAIN,
        BROWSER_WITH_JALVEDOR,
        BROWSER_WITH_FOOTER,
        FULLSCREEN_WITH_FOOTER,
        EVENT_WIDGET,
        JALVEDOR,
        FULLSCREEN,
        DIALOG,
        POP_UP,
        /**
         * Pages shown above everything that the navigation does not track as a layer of its own.
         */
        IGNORED
    }

    /**
     * Which header state a page with tabs is in.
     */
    public enum TabState {
        MAIN
    }

    /**
     * Only five of the MAIN pages are tab roots. SINGLE_EVENT and PRICE_BOOSTS, for example, are
     * MAIN but not tabs, so isTab and isMainPage disagree for them.
     */
    private static final Set<PageType> TABS = EnumSet.of(LOBBY, BET_BROWSER, IN_PLAY, MY_BETS, MORE);

    public final LayerType layer;

    /**
     * Every constant passes a layer, so layer is never null.
     */
    PageType(LayerType layer) {
        this.layer = layer;
    }

    /**
     * True for the single event pages, which show one event with its stream.
     */
    public boolean isEventRelated() {
        // Both the football-style and racing single event pages count; every other type returns
        // false.
        return this == SINGLE_EVENT || this == RACING_SINGLE_EVENT;
    }

    /**
     * Returns the same value as the public layer field.
     */
    public LayerType getLayer() {
        return layer;
    }

    /**
     * True for the root pages of the bottom navigation tabs.
     */
    public static boolean isTab(NavigationEntry entry) {
        // EnumSet.contains(null) is false, so an entry whose type is null is simply not a tab.
        return entry != null && TABS.contains(entry.getType());
    }

    public static boolean isHomePage(NavigationEntry entry) {
        // The lobby is the home page; a null entry or any other type gives false.
        return entry != null && entry.getType() == LOBBY;
    }

    /**
     * True for a page in the main layer.
     */
    public static boolean isMainPage(NavigationEntry entry) {
        // The type is checked for null before layer is read, since an entry may report no type.
        return entry != null && entry.getType() != null && entry.getType().layer == LayerType.MAIN;
    }
}
