/*
 * Declares the contract for the app's persisted preferences: a set of String key constants plus
 * getters, setters and clearing methods for the values behind them. Nothing here has a body, so
 * each implementing class decides how values are kept, what defaults are returned and how null is
 * handled. Because the interface extends LoginManager.LoginListener, an implementation must also
 * provide that listener's methods and can be passed wherever such a listener is expected. Callers
 * either use the typed accessors or pass one of the key constants to the generic methods that take
 * a key string.
 */
package velnedex.corp.velderio.core.data;

import app.permission.Tuples;

import com.google.gson.JsonObject;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PriceBoostLimits;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.ExperimentConfig;
import velnedex.corp.velderio.core.data.user.Favorites2;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.view_config.ViewConfig;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.more.MorePageItem;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import events.AcaQuery;

import java.util.List;

import kotlin.Pair;

/**
 * No method here has a default body, so adding one breaks compilation of every implementing class
 * until each class supplies it.
 */
public interface AppPreferences extends LoginManager.LoginListener {
    /**
     * Every constant below is an implicitly public static final compile-time String constant, so
     * its value is inlined into calling classes, and changing a value only reaches those callers
     * once they are recompiled.
     */
    String CASINO_ALLOWED = "casino_allowed";
    String CASINO_IN_TEST_SETTINGS_ENABLED = "casino_in_test_settings_enabled";
    String EACH_WAY_ALLOWED = "each_way_allowed";
    String BOG_ALLOWED = "bog_allowed";
    String SLIDER_GAME_IN_TEST_SETTINGS_ENABLED = "slider_game_in_test_settings_enabled";
    String SLIDER_GAME_OPENED = "slider_game_opened";
    String SLIDER_PROMOTIONS_SHOWN = "slider_promotions_shown";
    /**
     * The string values mix camelCase and snake_case regardless of how the constant is named, so a
     * caller must use the constant or its exact string, never a string built from the constant's
     * name.
     */
    String BYPASS_FORCED_UPDATE = "bypassForcedUpdate";

    String USER_SETTINGS = "user_settings";
    /**
     * Some values end in a suffix such as _2, _v7 or _v195. For the methods that take a key
     * string, a changed string is simply a different key, so keep the constant and the string
     * together.
     */
    String APP_CONFIG = "app_config_2";
    String USER_EXT_SETTINGS = "user_ext_settings";
    String AZ_RECENT_VIEWS = "az_recent_views";
    String DEVICE_ID = "deviceId";
    String EXPERIMENT_VARIANT = "experiment_variant";
    String EXPERIMENT_VARIANT_KEY_PREFIX = "experiment_var_key_";
    String TRUST_TOKEN = "trust_token";
    String USER_PRICE_BOOST_LIMITS = "price_boost_limits";
    String HORSE_RACING_REGION_FILTER = "horse_race_home_region_filter";
    String SEGMENT_ANONYMOUS_ID = "segmentAnonymousId";
    String XTREME_PUSH_ID = "xtreme_push_id";

    String FIREBASE_APP_INSTANCE_ID = "firebaseAppInstanceId";
    String INBOX_COUNTER = "inboxCounter";
    String BET_BUILDER_ADVERT_WAS_CLOSED = "bet_builder_advert_was_closed";
    String LIVE_ALERTS_SUBSCRIPTIONS = "la_subscriptions";
    String LAST_USER_ID = "last_user_id";
    String LAST_USER_CURRENCY = "last_user_currency";
    String LAST_USERNAME = "last_username";
    String LAST_USER_IP_LOCATION = "last_user_ip_location";
    String LAST_USER_LOCATION = "last_user_location";
    String REGISTRATION_BONUS_CODE = "registration_bonus_code";
    String BONUS_ACTIVATED_BANNER_CLOSED = "bonusActivatedBannerClosed";
    String B_TAG_REGISTRATION = "bonus_tag_registration";
    /**
     * The stored string here does not follow from the constant's name, so search for uses by the
     * constant rather than by a guessed string.
     */
    String BONUS_SWITCH_ACTIVATED = "dorreFenActivated";
    String DISABLE_PIP = "disablePip";
    String SQUADS_POST_ACTION_SUCCESS = "squads_post_action_success";
    String SQUADS_POST_ACTION_DATE = "squads_post_action_date";
    String SPORTS_WIDGET_EDIT_APPLIED = "sports_widget_edit_applied";
    String SPORTS_WIDGET_PINNED_ITEMS = "sport_widget_pinned_items";
    String FCM_TOKEN = "fcm_token";
    String IGNORE_MAINTENANCE = "ignoreMaintenance";
    String CROSS_SELL_CLOSE_CLICKED = "cross_sell_close_clicked";

    String FIRST_LAUNCH = "first_launch";
    String FIRST_LAUNCH_TIMESTAMP = "first_app_session_timestamp";
    String FIRST_LOGIN = "first_login";
    String BONUS_WIDGET_BONUS_INDICATOR = "bonus_widget_bonus_indicator";
    String MAINTENANCE_VIEW_TRACKED = "maintenance_view_tracked";

    String APP_CONFIG_VERSION = "app_config_version";
    String APP_VERSION_CODE = "last_app_version_code";
    String APP_VERSION = "last_app_version";
    String REMEMBER_USERNAME = "remember_username";

    String LAST_SHOWN_OPTIONAL_UPDATE = "last_shown_optional_update";
    String SELECTED_ENVIRONMENT = "selected_environment_v195";

    String APP_STORE_RATED = "app_store_rated";
    String APP_STORE_RATED_VERSION = "app_store_rated_version";
    String APP_START_COUNT = "app_start_count";
    String APP_RATED = "app_rated";
    String RATE_MY_APP_DISMISSED_TIME_STAMP = "rate_my_app_dismissed_time_stamp";
    String LOGINS_COUNT = "logins_count";
    String GW_VIEW_CONFIG = "gw_view_config_v7";
    String MORE_DASHBOARD_PARAMS = "more_dashboard_params";
    String NOTIFICATION_OPTION_ACCEPTED = "notification_option_accepted";
    String NOTIFICATION_OPTION_APP_ATTEMPT_COUNT = "notification_option_app_attempt_count";
    String PROCESSED_SURVEY_LIST = "one_question_survey_list_processed";

    String TUTORIAL = "tutorial";
    String FAVORITES = "user_favourites";

    String STARTING_PRICE_ALLOWED = "starting_price_allowed";
    String WELCOME_OFFERS_TYPE = "welcome_offers_type";
    String VIDEO_STREAMING_TOGGLE_TYPE = "video_streaming_toggle_type";

    String BETTING_TIPS_EDUCATIONAL_VIEWED = "betting_tips_educational_viewed";
    String LSM_FAVOURITES_EDUCATIONAL_PASSED = "lsm_favourites_educational_passed";
    String EP_PLAYERS_ADVERT_SHOWN = "ep_players_advert_shown";
    String MARKET_MOVER_SAVED_USER = "market_mover_saved_user";
    String REGISTRATION_PENDING = "registration_pending";
    String REGISTRATION_TIMESTAMP = "registration_timestamp";
    String PENDING_TAB_NAME = "pending_tab_name";
    String SLIDER_PROMOTION_DISMISSED = "slider_promotion_dismissed";
    String COUPON_POST_LOGIN = "coupon_post_login";

    ExperimentConfig.ExperimentVariant getGatewayConfig(String configType);
    ViewConfig getViewConfig(ClientContext clientContext);
    void setMoreDashboardParams(ViewConfig viewConfig);
    /**
     * The bound accepts AppConfig or any subtype as the class token, but the declared return type
     * is plain AppConfig, so callers cast to the requested subtype themselves.
     */
    AppConfig getBeanOfType(Class<? extends AppConfig> clazz);
    /**
     * config.AppConfig is a different type from the imported bean AppConfig. The qualified name is
     * needed because the simple name AppConfig in this file resolves to the import.
     */
    config.AppConfig getSelectedSubscription();

    void setEachWayAllowed(boolean eachWayAllowed);
    void setAllowCasino(boolean allowCasino);

    /**
     * The return type is a primitive int, so a count that was never stored cannot come back as
     * null; the implementation has to map that case to some number.
     */
    int getNotificationAttemptCount();
    void setNotificationAttemptCount(int notificationAttemptCount);

    boolean isBogAllowed();
    boolean isEachWayAllowed();
    boolean isCasinoAllowed();
    boolean isStartingPriceAllowed();
    /**
     * The flag is a raw String, so nothing here ties it to the key constants above, and a
     * misspelled flag still compiles.
     */
    boolean isFeatureFlagEnabled(String flag);
    String getBrandName();

    boolean isFirstLogin();
    void setFirstLogin(boolean firstLogin);

    boolean isFirstLaunch();
    void setFirstLaunch(boolean firstLaunch);

    /**
     * Whether the user accepted the notification options (the entry setFirstLaunch writes).
     */
    boolean isNotificationOptionAccepted();

    long getFirstLaunchTime();

    int getLastAppVersionCode();
    void setAppVersionCode(int version);

    String getAppVersion();
    void setAppVersion(String version);
    int getAppVersionCodeStored();

    boolean isRememberUsername();
    String getUserId();
    void setLastUserId(String userId);

    void setLastUserCurrency(String currency);

    String getLastUserIpLocation();
    void setLastUserIp(String userIp);

    void setLastUserLocation(String userLocation);
    String getUserCurrency();

    String getLastUsername();
    void setLastUsername(String username);

    String getSelectedEnvironment();
    void setSelectedEnvironment(String environment);

    void setUserProfile(AppConfig userProfile);

    String getAccessToken();
    void setAppConfigVersion(String configVersion);

    String getAppConfig();
    void setAppConfig(String appConfig);

    void clearLoginState();
    void putExperimentVariant(String key, String variant);
    boolean isCasinoInTestSettingsEnabled();
    boolean isEnvironmentSelected();
    void setSliderGameOpened(boolean sliderGameOpened);
    /**
     * kotlin.Pair is read from Java through getFirst() and getSecond(). The declared types do not
     * say which String is the key and which is the value.
     */
    void setExperimentPair(Pair<String, String> experimentPair);
    void setSliderGameInTestEnabled(boolean isEnabled);
    void setCrossSellCloseClicked(boolean isClicked);
    void setBypassForcedUpdate(boolean bypassForcedUpdate);
    void putJsonPref(String key, JsonObject json);
    /**
     * The value is any Object, so its type is checked only at run time by the implementation,
     * unlike the typed put methods around it.
     */
    void putObjectPref(String key, Object value);

    String getStringPref(String key);
    /**
     * Triple2 holds boxed Integer, Integer and Boolean values, so each part can be null, unlike
     * the primitive getters in this interface.
     */
    Tuples.Triple2<Integer, Integer, Boolean> getStoredRegionFilter();
    String getSegmentAnonymousId();
    void setSegmentAnonymousId(String segmentAnonymousId);
    String getStringOrDefault(String key);
    boolean hasKey(String key);
    void putStringPref(String key, String value);
    boolean hasPrefKey(String key);
    void setMaintenanceViewTracked(boolean maintenanceViewTracked);
    boolean isMaintenanceTracked();
    void putBooleanPref(String key, boolean value);

    Pair<String, String> getPrimaryPair();
    String getDeviceId();

    String getFirebaseAppInstanceId();

    int getPromotionsShownCount();
    void setInboxCounter(int inboxCounter);
    void setFcmToken(String marketMoverSavedUser);

    MarketLayout getSingleEventData(String eventId);
    void setBettingTipsViewed(boolean isBettingTipsViewed);
    boolean isBettingTipsEducationalViewed();

    String getMarketMoverSavedUser();

    void setBetBuilderAdvertClosed();
    void setLiveAlertsEnabled(boolean isLiveAlertsEnabled);

    String getLiveAlertsSubscriptions();

    boolean isIgnoreMaintenance();
    int getAppStartCount();

    /**
     * Several clearing methods are declared here and elsewhere (clearLoginState, logout, clearAll,
     * clearAllPrefs, clearUserSettings, clearSession). Which entries each one removes is decided
     * by the implementation, so check it before relying on one of them to remove a given key.
     */
    void logout();
    void clearAll();
    void clearAllPrefs();
    void clearUserSettings();
    boolean isAppStoreRated();

    String getAppStoreRatedVersion();

    boolean isAppRated();
    void setRatedApp(boolean isRated);
    int getLoginsCount();
    void setLoginsCount(int count);
    void setAppStartCount(int startCount);

    void setAppStoreRatedVersion(int version);
    /**
     * Whether an empty list or null stands for nothing saved is left to the implementation.
     */
    List<MorePageItem> getMorePageItems();
    void setMorePageItems(List<MorePageItem> morePageItems);
    void setTutorialShown(boolean isShown);
    boolean isTutorialShown();
    void setEvtaVioState(UserSettings myBet);
    List<PriceBoostLimits> getPendingBets();
    void setPendingBets(List<PriceBoostLimits> limits);

    void clearPendingActions();
    String getFavoritesJson();

    void setFavourites(String favoritesJson);
    void setFavoritesJson(String json);

    void clearFavorites();

    boolean isPushEnabled();
    boolean isNotificationAccepted();

    void setSquadsPostActionSuccess(boolean isSuccess);
    boolean isSquadsPostActionSuccess();

    void setFirstLaunchTimestamp(long time);
    long getSquadsPostActionDate();

    void setSportsWidgetPinnedItems(String pinnedItems);
    String getTutorialState();

    void setDeviceToken(String deviceToken);
    void putBooleanSetting(String key, boolean defValue);

    boolean isBetBuilderAdvertDismissed();

    void dismissBetBuilderAdvert();

    void resetBetBuilderAdvertDismissed();

    void setWelcomeOffersType(String welcomeOffersType);

    /**
     * The value setWelcomeOffersType stored, or empty.
     */
    String getWelcomeOffersType();

    boolean isLsmFavouritesOnboardingShown();

    void setLsmFavouritesOnboardingShown(boolean shown);

    boolean isBettingTipsOnboardingShown();

    void setBettingTipsOnboardingShown(boolean shown);

    String getVideoStreamingToggleType();
    void setUserIpLocation(String videoStreamingToggleType);

    boolean isMaintenanceIgnored();
    void setVideoStreamingToggle(boolean sliderPromotionsShown);
    void setCrossSellClosed(boolean closed);

    boolean isRateDismissed();
    /**
     * The long timestamps in this interface carry no unit in their type; the unit is whatever the
     * implementation and its callers agree on.
     */
    void setRateDismissedTimestamp(long time);
    long getRateDismissedTimestamp();
    long getSlideShownTime();

    long getLastShownOptionalUpdate();
    void setOptionalUpdateShown(boolean shown);
    boolean isLsmFavouritesEducationalPassed();

    void setTrustToken(String trustToken);
    void setUserExtSettings(Favorites2 favorites);

    void resetPushState();
    boolean isPipDisabled();
    void setBonusWidgetIndicator(Tuples.Triple2<Integer, Integer, Boolean> regionFilter);

    AcaQuery getPlayerContext(SportType sportType);
    void setUserSession(AcaQuery player);
    void clearSession();
    void resetSurveyState();
    void setUserId(String surveyId);
    /**
     * The items are config.AppConfig, the same qualified type that getSelectedSubscription
     * returns. The int type has no constants for its values declared here.
     */
    List<config.AppConfig> getSurveysByType(int type);
    void setBonusActivated(boolean activated);

    String getRegistrationBonusCode();
    void setRegistrationBonusCode(String code);

    void setRegistrationPending(boolean pending);
    boolean isNewlyRegistered();
    long getRegistrationTime();

    String getPendingTabName();
    void setPendingTabName(String tabName);

    boolean isSliderPromotionDismissed();
    boolean isCouponPostLogin();
}
