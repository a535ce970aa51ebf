package app.tutorial;

import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.navigation.Navigator;

/**
 * Shows and hides tutorial pages, hands out items by id and listens for app config and login
 * changes.
 */
public interface TutorialController<T extends ItemHost<? extends TutorialItem>> extends AppConfigManager.AppConfigListener,
        LoginManager.LoginListener {

    /**
     * Page id value that stands for no page.
     */
    int INVALID_PAGE_ID = -1;

    String LOCK_TO_SHOW = "LockShowingFlag";

    String SHOWING_PAGE_ID_KEY = "showing_page_id";
    String TARGET_PAGE_ID_KEY = "tutorial_target_page_id";
    String TYPE_TOOLTIP = "tutorial";

    /**
     * String ids of individual tutorial items.
     */
    String ITEM_MARKET_EXTRA_INFO = "MarketExtraInfo";
    String ITEM_PROMOTIONS = "Promotions";
    String ITEM_HOME_SEARCH = "HomeSearch";
    String ITEM_FREE_BET = "NewFreebetAvailable";
    String ITEM_LIVE_ALERTS_SEV = "LiveAlertsSEV";

    /**
     * Constant names and string values differ here, for example ITEM_3 holds "ChangeDefaultStake",
     * so search by the string when tracing where an item is used.
     */
    String ITEM_3 = "ChangeDefaultStake";
    String ITEM_4 = "OpenVideoVisFromMev";
    String ITEM_5 = "VideoGoFullScreen";
    String ITEM_ENHANCED_STREAMING = "StreamsToggle";
    String ITEM_14 = "WhereDeposit";
    String ITEM_22 = "PinLeague";
    String ITEM_23 = "PinSport";
    String ITEM_24 = "StatsMEV";
    String ITEM_21 = "OpenSliderCasino";

    /**
     * Add changes listener
     *
     * @param listener to add
     */
    void addListener(ItemHost.ChangeListener<TutorialItem> listener);

    /**
     * Show page
     *
     * @param navigator navigator to use
     */
    void showPage(Navigator navigator);

    /**
     * Show page by id
     *
     * @param type item type
     * @param page_id Page identifier
     * @param navigator navigator to use
     */
    void showPageById(String type, int page_id, Navigator navigator);

    /**
     * Hide page
     *
     * @param navigator navigator to use
     */
    void hidePage(Navigator navigator);

    /**
     * Get currently showing page type
     *
     * @param type search item type
     * @return true if page is currently showing
     */
    boolean isShowing(String type);

    /**
     * Set showing page.
     *
     * @param page Page to set as showing.
     * @param page_id Page identifier
     */
    void setShowingPage(String page, int page_id);

    /**
     * Remove changes listener
     *
     * @param listener listener to remove
     */
    void removeListener(ItemHost.ChangeListener<TutorialItem> listener);

    /**
     * Get tutorial item by id
     *
     * @param id of item
     * @return tutorial item
     */
    T get(String id);

    void clearAll();
}
