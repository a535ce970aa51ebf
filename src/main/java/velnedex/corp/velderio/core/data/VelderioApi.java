/*
 * Declares the client's contract with a remote service: string constants for request paths,
 * query-parameter names and values, and HTTP header names and values, plus the operations that
 * call those endpoints. Interface constants are implicitly public static final, so any class can
 * use them without an instance. Operations take one of two shapes. Those returning an AsyncTask
 * hand back their result through the task. Those returning a value directly declare the checked
 * HttpException. ApiListener, SportType, StreamResponse, MediaUrl, CheckInterval and ColumnSource
 * have no import, so they resolve to types in this same package.
 */
package velnedex.corp.velderio.core.data;

import app.mirira.LobbyData;
import app.bet.events.EventsResponse;
import app.milenia.MileNiaManager;
import app.sportview.MatchesData;

import events.AcaQuery;
import events.EventListState;

import account.AccountData;

import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventMedia;
import velnedex.corp.velderio.core.bean.EventServiceData;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.SessionToken;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.bet_browser_new.content.ValtaRenData;
import velnedex.corp.velderio.core.bet_browser_new.content.EventGroupsResponse;
import velnedex.corp.velderio.core.bet_browser_new.content.MevCategoriesData;
import velnedex.corp.velderio.core.bet_browser_new.content.MevMatchesData;
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList;
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacesData;
import velnedex.corp.velderio.core.bet_browser_new.races.MeetingEventsData;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingEventsResponse;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingEventsResult;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingHomeData;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportCompetitionsData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportCompetitionsData2;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportHomeData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportOverviewData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportOverviewExtendedData;
import velnedex.corp.velderio.core.bet_browser_new.sport.search.SearchResultsData;
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsData;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalvedorState3;
import velnedex.corp.velderio.core.betting.SummaryRecommendationsData;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.HappeningSettings;
import velnedex.corp.velderio.core.data.user.InplayHighlights;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.data.view_config.ViewConfig;
import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.in_play.InPlayResponse;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.LiveAlertSubscriptions;
import velnedex.corp.velderio.core.lobby.sports.WidgetList;
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotFeed;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.more.MorePageItem;
import velnedex.corp.velderio.core.my_bets.EvtaVioTask;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpRequest;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.price_boost.PriceBoostBundle;
import velnedex.corp.velderio.core.price_boost.PriceBoostResponse;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface VelderioApi {
    /**
     * Unlike the PARAM_ key constants below, this holds a value, the upper-case token ALL, not a
     * parameter name.
     */
    String PARAM_TIME_FILTER_ALL = "ALL";

    /**
     * Paths are relative, with no scheme or host; a few below, such as VIEW_CONFIGS and
     * SPORTS_HOME, start with a slash while most do not, so code joining them to a base address
     * sees both forms.
     */
    String AUTH = "v1/auth";
    String LOGOUT = "v1/logout";
    String BANNERS = "v1/headlines";
    String VIEW = "v1/view";
    String VIEW_V2 = "v2/view";
    String VIEW_CONFIGS = "/v1/view/configs";

	
	//region Param Keys
	String PARAM_CLIENT_ID = "clientid";
	String PARAM_LANG = "lang";
	String PARAM_CATEGORY_ID = "categoryid";
	String PARAM_EVENT_ID = "eventid";
	String PARAM_SPORT_ID = "sportid";
	String PARAM_SUB_SPORT_ID = "subsportid";
	String PARAM_SPORT_CATEGORY_ID = "sportcategoryid";
	String PARAM_TYPE = "type";
	String PARAM_COUNT = "count";
	String PARAM_CHECK_ID = "checkid";
	String PARAM_OTP = "otp";
	String PARAM_DESTINATION = "destination";
	/**
	 * These two hold upper-case platform values, not parameter names, unlike the lower-case keys
	 * around them.
	 */
	String PARAM_PLATFORM_GOOGLE = "GOOGLE";
	String PARAM_PLATFORM_HUAWEI = "HUAWEI";
	
	/**
	 * Sits in the Param Keys region but holds a versioned request path, not a parameter name.
	 */
	String	MEDIA_GET_URL = "v1/media/getUrl";
	//endregion Param Keys
	
	//region Headers
	String HEADER_SESSION_TOKEN = "session-token";
	/**
	 * HTTP header names are case-insensitive, so these lower-case names and the mixed-case
	 * HEADER_ACCEPT_ENCODING are matched alike by standard servers.
	 */
	String HEADER_CLIENT_ID = "client-id";
	String HEADER_REQUEST_ID = "request-id";
	/**
	 * x-forwarded-for is the conventional header carrying the originating client address through
	 * proxies.
	 */
	String HEADER_X_FORWARDED_FOR = "x-forwarded-for";
	String HEADER_CLIENT_DEVICE_TYPE = "client-device-type";
	/**
	 * Candidate values for the client-device-type header, one per device class; the header name
	 * itself is HEADER_CLIENT_DEVICE_TYPE.
	 */
	String HEADER_CLIENT_DEVICE_TYPE_MOBILE = "mobile";
	String HEADER_CLIENT_DEVICE_TYPE_TABLET = "tablet";
	String HEADER_LANGUAGE = "client-language";
	String HEADER_OS_VERSION = "client-os-version";
	String HEADER_APP_VERSION = "client-app-version";
	String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	/**
	 * A standard Accept-Encoding list naming gzip, deflate and Brotli (br); a server may answer
	 * with any of them, so responses are decoded by their Content-Encoding.
	 */
	String HEADER_ACCEPT_ENCODING_TYPES = "gzip, deflate, br";
	//endregion Headers

    //region Home screen
    String HOME = "v4/view/home";
    /**
     * Unlike HOME, this path starts with a slash; HOME is on v4 while this one is on v2.
     */
    String SPORTS_HOME = "/v2/view/sport/home";
    String VIRTUALS_HOME = "v2/view/virtuals/home";
	//endregion Home screen

	//region Leagues
	String LEAGUES = "v1/view/sport/leagues";
	//endregion Leagues

    String PRICE_BOOSTS = "/v2/view/priceboosts/home";

    //region Event extra
    String HORSES = "v1/view/horses";
    String EVENT = "v1/view/event";
	//endregion Event extra

	//region Live
	String INPLAY = "v1/inplayview";
	/**
	 * INPLAY is v1/inplayview with no view segment, while INPLAYNP sits under v1/view.
	 */
	String INPLAYNP = "v1/view/inplaynp";
	//endregion Live

	//region Competitions
	String COMPETITIONS = "v3/view/sport/competitions";
	//endregion Competitions

    //region Competitions
    String GROUPED_LEAGUES = "v3/view/sport/groupedleagues";
    //endregion Competitions

    String WIDGETS = "v1/view/widgets";

    //region Content search
    String CONTENT_SEARCH = "/v1/view/contentsearch";
    //endregion Content search

    String LSM_PRICE_BOOSTS = "v1/view/widgets/lsm/priceboosts";

    String LEAGUE_TABLE_EVENTS = "v1/view/lsm/leaguetable/events";

    //region Bet History Lsm
    String BET_HISTORY_LSM = "/v1/view/lsm/bethistory";
    //endregion Bet History Lsm

    //region My bets
    String YOUR_BET_V2 = "v2/yourbet";
    /**
     * Distinct from the slash-prefixed BET_HISTORY_LSM; BET_HISTORY_UNSETTLED_COUNT_V2 further
     * down extends this path with unsettled/count.
     */
    String BET_HISTORY_V2 = "v2/bethistory";
	//endregion My bets

	//region Coupons
	String COUPON = "v2/view/coupon";
	//endregion Coupons

    String SPORT_COUPON_LIST = "v3/view/sport/couponlist";
    String SPORT_OUTRIGHTS = "v3/view/sport/outrights";
    String SPORT_SPECIALS = "v3/view/sport/specials";
    /**
     * The v2 form of the events/matches path; MATCHES further down is the v3 form, and both are
     * defined.
     */
    String MATCHES_V2 = "v2/view/events/matches";
    String EVENTS_OUTRIGHTS = "v3/view/events/outrights";
    String EVENTS_SPECIALS = "v3/view/events/specials";
    String EVENT_GROUPS = "v3/view/events/groups";

    //region Deep links
    String DEEP_LINK_CATEGORY = "v1/view/deeplink/category";
    /**
     * All deep-link paths share v1/view/deeplink; DEEPL_LINK_PREPACK alone starts with a slash.
     */
    String DEEP_LINK_EVENTS = "v1/view/deeplink/events";
    String DEEP_LINK_SELECTIONS = "v1/view/deeplink/selections";
    String DEEP_LINK_FEATURED_LEAGUE = "v1/view/deeplink/featuredleague";
    String DEEPL_LINK_PREPACK = "/v1/view/deeplink/prepack";
	//endregion Deep links

	//region More Page
	String MORE_DASHBOARD = "v1/view/accountdashboard";
	//endregion More Page

	String MATCHES = "v3/view/events/matches";
	/**
	 * PROLONG_SESSION (v1/prolong) and PLATFORM_PROLONG (v1/api/platform/prolong) are separate
	 * paths, as are LOGOUT and PLATFORM_LOGOUT.
	 */
	String PROLONG_SESSION = "v1/prolong";
	String PLATFORM_FINALIZE = "v1/api/platform/login/finalize";
	String PLATFORM_ONE_TIME_TOKEN = "/v1/api/platform/getott";
	String AZ_SPORTS = "v3/view/az/sports";

    //region Live alerts
    String LIVE_ALERTS_SUBSCRIBE = "/v1/api/platform/alerts/happenings/subscribe";
    String LIVE_ALERTS_SUBSCRIPTIONS = "/v1/api/platform/alerts/happenings/subscriptions";
    //endregion Live alerts

    //region Bet alerts
	String BET_ALERTS_SUBSCRIBE = "/v1/api/platform/alerts/bets/subscribe";
	/**
	 * Placed in the Bet alerts region, but its path is under /v1/bets, not the platform alerts
	 * tree used by BET_ALERTS_SUBSCRIBE.
	 */
	String SUMMARY_RECOMMENDATIONS = "/v1/bets/recommendations";
	//endregion Bet alerts

	//region User settings
	String PLATFORM_USER_INFO = "v1/api/platform/user/info";
	String PLATFORM_VALIDATE_INPUT = "v1/api/platform/user/email/validate";
	String SET_USER_SETTINGS = "v1/settings/set";
	//endregion User settings

    String PLATFORM_LOGOUT = "v1/api/platform/logout";
    String PLATFORM_BALANCE = "v1/api/platform/user/balance";
    String PLATFORM_MESSAGE_READ = "/v1/api/platform/user/inbox/read";

    /**
     * Accept, decline and switch share the bonusoffers segment; the cancel path alone uses
     * bonuses.
     */
    String PLATFORM_BONUS_OFFERS_ACCEPT = "/v1/api/platform/user/bonusoffers/accept";
    String PLATFORM_BONUS_OFFERS_DECLINE = "/v1/api/platform/user/bonusoffers/decline";
    String PLATFORM_BONUS_OFFERS_SWITCH = "/v1/api/platform/user/bonusoffers/switch";
    String PLATFORM_BONUS_OFFERS_CANCEL = "/v1/api/platform/user/bonuses/cancel";

    //region RCP
    String PLATFORM_RCP = "v1/api/platform/reality-check/get";
	/**
	 * Both personal-data paths sit in the RCP region beside PLATFORM_RCP; the general one is v2
	 * and the in-play one is v1.
	 */
	String PERSONAL_DATA = "v2/view/personaldata";
	String PERSONAL_DATA_INPLAY = "v1/view/personaldatainplay";
	//endregion RCP

    //region Bet builder markets
    String PARAM_MARKETS_BETBUILDER_EASY_PICK = "BETBUILDER_EASY_PICK";
    /**
     * Unlike PARAM_MARKETS_BETBUILDER_EASY_PICK just above, which holds an upper-case value, these
     * two hold lower-case parameter names.
     */
    String PARAM_BET_BUILDER_MARKET_GROUPS_VERSION = "bbeasypickversion";
    String PARAM_EP_PLAYERS_VERSION = "bbeasypickplayersversion";
    //endregion Bet builder markets

    //region Bet progress
    String PARAM_BET_PROGRESS_MARKETS_VERSION = "bpmarketsversion";
    //endregion Bet progress

    String PARAM_ACCA_BOOST_VERSION = "accaboostversion";
    /**
     * The version keys in this block share one pattern: lower-case, ending in version.
     */
    String PARAM_RACING_TABS_ORDER_VERSION = "hrtabsorderversion";
    String PARAM_WINNINGS_BOOSTS_VERSION = "winningsboostsversion";
    String PARAM_SURVEY_VERSION = "surveyversion";
    String PARAM_EARLY_SETTLEMENT_VERSION = "earlysettlementversion";
    String PARAM_MARKET_LAYOUT_VERSION = "marketlayoutsversion";
    String PARAM_INSURANCE_VERSION = "insuranceversion";

    String BET_HISTORY_UNSETTLED_COUNT_V2 = "v2/bethistory/unsettled/count";
    String PLATFORM_DOC_GET_APPLICANT = "v1/api/platform/user/documents/onfido/get-applicant";
    String PLATFORM_DOC_SUBMIT_CHECK = "v1/api/platform/user/documents/onfido/submit-check";
    String PLATFORM_DOC_STATUS_CHECK = "v1/api/platform/user/documents/onfido/status-check";
    String PLATFORM_SURVEY_SUBMIT = "/v1/api/platform/user/survey/submit";

    String PLATFORM_LOGIN = "v1/api/platform/login";
    String PLATFORM_SEND_OTP = "v1/api/platform/login/send-otp";
    String PARAM_MARKET_TYPE_IDS = "markettypeids";

    String BET_CODES = "v2/betslipcodes";
    String CASHOUT_V2 = "v2/cashout";

    String PARAM_VIDEO_PROVIDER = "provider";
    String PARAM_VIDEO_PROVIDER_EVENT_ID = "providereventid";

    String PLATFORM_BET_REQUESTS = "/v1/api/platform/user/betrequest";

    /**
     * Check-status, calculate and place are three separate paths; only the check-status one is v1.
     */
    String BETPLACEMENT_CHECK_STATUS = "v1/betstatus";
    String CALC_BETS_V2 = "v2/calculatebets";
    String BETPLACEMENT_V2 = "v2/placebet";

    String PLATFORM_DOC_SUBMIT = "v1/api/platform/user/documents/submitjob";
    String PLATFORM_DOC_UPLOAD = "v1/api/platform/user/documents/upload";
    String PLATFORM_ACCEPT_DEFAULT_DEPOSIT_LIMITS = "/v1/api/platform/user/limits/deposit/accept-default";

    String PLATFORM_PROLONG = "v1/api/platform/prolong";

    /**
     * Starts with a slash and sits under the platform alerts tree, like LIVE_ALERTS_SUBSCRIBE and
     * BET_ALERTS_SUBSCRIBE.
     */
    String PLATFORM_TOKEN_UPDATE = "/v1/api/platform/alerts/tokenupdate";


    /**
     * Takes no listener, so the outcome is reported only through the returned task; the
     * ApiResponse wildcard leaves its payload type open.
     */
    AsyncTask<ApiResponse<?>> subscribeMileNia(List<MileNiaManager.SubscriptionRequest> betRequestParams);
    /**
     * Takes a JalvedorRequest and yields a String; loadEventBean below produces a JalvedorRequest,
     * the same type this accepts.
     */
    AsyncTask<String> loadBeanAsync(JalvedorRequest beanParams);
    /**
     * Fully qualified because the unqualified ColumnSource in sendBonusOfferResponse resolves to a
     * different type of that name in this interface's own package.
     */
    List<velnedex.corp.velderio.core.bean.ColumnSource> listBeans(String query) throws HttpException;
    /**
     * Direct form: the Balance is the return value, and failures surface as the checked
     * HttpException.
     */
    Balance getBalance(ApiListener apiListener)throws HttpException;
    /**
     * Combines an orderId String with an EventMedia and returns a MediaUrl directly.
     */
    MediaUrl getVideoConditions(String orderId, EventMedia eventMedia, ApiListener apiListener)throws HttpException;
    AsyncTask<List<MorePageItem>> loadMorePageItems();
    /**
     * Takes eleven ids. Eight are primitive long and can never be null. The three boxed Long
     * values, seventhId to ninthId, can be null, and unboxing a null one throws
     * NullPointerException.
     */
    AsyncTask<ViewConfig> fetchViewConfig(long configId, long secondId, long thirdId, long fourthId, long fifthId, long sixthId, Long seventhId, Long eighthId, Long ninthId, long easyPickId, long easyPickPlayersId);
    /**
     * A Set argument holds each key once, so duplicate event keys collapse before the call.
     */
    List<Event> getEventsByIds(Set<String> eventKeys) throws HttpException;


    /**
     * loadOverview and fetchSportCompetitions share parameter and result types, SportOverviewData,
     * while loadCompetitions returns SportCompetitionsData2.
     */
    AsyncTask<SportOverviewData> loadOverview(PageDescriptor descriptor, final ApiListener apiListener);
    AsyncTask<SportOverviewData> fetchSportCompetitions(PageDescriptor descriptor, final ApiListener apiListener);
    AsyncTask<SportCompetitionsData2> loadCompetitions(PageDescriptor descriptor, final ApiListener apiListener);

    //region Team browser data
    AsyncTask<MevMatchesData> getMevOutrights(PageDescriptor descriptor, final ApiListener apiListener);
    //endregion Team browser data

    LobbyWidgetData fetchPersonalData()throws HttpException;
    /**
     * Despite its name, the result is SummaryRecommendationsData; reverse is a plain flag and bets
     * maps String keys to BetRequest.
     */
    AsyncTask<SummaryRecommendationsData> loadLiveEvents(final ApiListener apiListener, boolean reverse, Map<String, BetRequest> bets);
    /**
     * Keyed by sport and category; loadVirtualSportsTask returns the same VirtualSportsData keyed
     * by category and event instead.
     */
    AsyncTask<VirtualSportsData> getVirtualSports(String sport, String category, ApiListener apiListener);
    /**
     * The virtual sports page of one category, with the given event as its current event.
     */
    AsyncTask<VirtualSportsData> loadVirtualSportsTask(String categoryId, String eventId, ApiListener apiListener);
	/**
	 * tabName is a free String, so the type enforces no fixed set of tabs; usingDeepLinkIds is
	 * passed alongside the search value.
	 */
	AsyncTask<SearchResultsData> createSportSearchTask(String value, List<String> usingDeepLinkIds, String tabName, ApiListener apiListener);
	/**
	 * Takes credentials, a captcha answer, an auth code, DeviceIntel and a LoginMode; requestLogin
	 * takes only language and currency, and both return a UserSession directly.
	 */
	UserSession requestLoginWithCaptcha(String username, String password, String captcha, String authCode, DeviceIntel deviceIntel, ApiListener listener, LoginManager.LoginMode loginModeType) throws HttpException;
	/**
	 * placementId is a primitive int and cannot be null, while sportCategoryId is a String that
	 * can.
	 */
	AsyncTask<InPlayResponse> loadInPlayList(final int placementId, final String sportCategoryId, final ApiListener apiListener);
	/**
	 * Takes the racing kind as a SportType value rather than a String id, as do getRacingHome,
	 * loadRaceEvent, getAllRaces, loadFutureRaces, getRacingSpecials and loadRacesDetails.
	 */
	AsyncTask<RacingParticipants> getRacingParticipants(final SportType bookType, final ApiListener apiListener);
	/**
	 * Despite its name, apiResponse is an input here: a map keyed by BetType. jalvedorMode is a
	 * plain int, so any value type-checks.
	 */
	JalvedorState3 placeBet(int jalvedorMode, Map<String, Boolean> cmsFlags, Collection<BetSelection> currentState, Map<BetType, JalvedorState3.BetTypeRequest> apiResponse, OddsFormatter.OddsFormat price, ApiListener listener) throws HttpException;
	/**
	 * This is the blocking form. fetch takes the same filename argument but reports no
	 * checked HttpException.
	 */
	Event getEventById(String filename) throws HttpException;

	//region Sport Browser
	AsyncTask<SportCompetitionsData> fetchSportSpecials(PageDescriptor descriptor, final ApiListener apiListener);
	//endregion Sport Browser
	AsyncTask<Boolean> submitSurvey(String path, Map<String, String> params, ApiListener apiListener);
	/**
	 * amount is a String, not a number, so its format is not fixed by the type; loadEvtaVio also
	 * takes amount as a String.
	 */
	EvtaVioTotals loadEvtaVioTotals(String contentType, String amount, final ApiListener apiListener) throws HttpException;
	AsyncTask<List<Teaser>> loadTeasers();
	/**
	 * Sends AlertsSubscriptions.Subscription entries and yields only a Boolean, while
	 * fetchLiveAlerts reads subscriptions back as LiveAlertSubscriptions.
	 */
	AsyncTask<Boolean> subscribeLiveAlerts(List<AlertsSubscriptions.Subscription> subscription);
	AsyncTask<JalvedorRequest> loadEventBean(String eventId);
	AsyncTask<RacingHomeData> getRacingHome(final SportType bookType, final ApiListener apiListener);
	/**
	 * saveHappeningSettings and saveSettings both report their outcome as a Boolean task; each
	 * takes its own settings type.
	 */
	AsyncTask<Boolean> saveHappeningSettings(HappeningSettings happeningSettings, ApiListener listener);
	/**
	 * checkId and otp share names with the PARAM_CHECK_ID and PARAM_OTP keys above; no listener is
	 * taken.
	 */
	AsyncTask<Boolean> registerFcmToken(String email, String checkId, String otp);
	AsyncTask<InplayHighlights> fetchInPlayHighlights();
	/**
	 * Takes a listener and yields a WidgetList, while loadLobbyWidgets takes none and yields a
	 * list of JackpotFeed.
	 */
	AsyncTask<WidgetList> loadLobbySports(ApiListener listener);
    AsyncTask<List<JackpotFeed>> loadLobbyWidgets();
    AsyncTask<EventListState> loadRaceEvent(SportType sportType, String eventId, ApiListener listener);
    AsyncTask<MatchesData> loadBetBuilderData(PageDescriptor pageDescriptor, String eventId, ApiListener listener);
    AsyncTask<EventGroupsResponse> getMevGroupedEvents(PageDescriptor pageDescriptor, ApiListener listener);
    /**
     * One of three stream readers, with getImageStream and getSisStream; each takes one String and
     * returns a StreamResponse directly.
     */
    StreamResponse getAtrStream(String url, ApiListener apiListener)throws HttpException;
    /**
     * Returns void, so success is shown only by returning without an HttpException.
     */
    void revokeToken(String clientId, ApiListener listener)throws HttpException;
    AsyncTask<RacingEventsResult> getAllRaces(final SportType bookType, final ApiListener apiListener);
    /**
     * Yields the same EvtaVioData type as the direct loadEvtaVio, but through a task and keyed
     * only by betListType.
     */
    AsyncTask<EvtaVioData> loadMyBetDetails(final String betListType, final ApiListener apiListener);
    /**
     * Filters by SportType, while listBeansForUrl filters by a String passed alongside a url.
     */
    List<velnedex.corp.velderio.core.bean.ColumnSource> listBeanRefs(SportType filter)throws HttpException;
    List<velnedex.corp.velderio.core.bean.ColumnSource> listBeansForUrl(String url, String filter)throws HttpException;
    AsyncTask<BetBuilderAccasWidgetItemData> loadBetBuilderWidget(ApiListener listener);
    UserSession requestLogin(String language, String currency, ApiListener listener) throws HttpException;
    /**
     * periodTypeColumns is an OfferStatus nested in this package's own ColumnSource, not the bean
     * ColumnSource used by listBeans.
     */
    AsyncTask<Boolean> sendBonusOfferResponse(String eventIdsString, ColumnSource.OfferStatus periodTypeColumns, ApiListener apiListener);
    /**
     * The Boolean is wrapped in an ApiResponse, unlike sendBonusOfferResponse, whose task yields a
     * bare Boolean.
     */
    AsyncTask<ApiResponse<Boolean>> claimBonusOffer(String beanJsonPayload, String requestBody, boolean enabled, ApiListener listener);
    AsyncTask<String> createTokenTask(ApiListener apiListener);

    /**
     * Direct form returning PriceBoostBundle from one String; fetchPriceBoosts is a task form but
     * yields a different type, PriceBoostResponse.
     */
    PriceBoostBundle loadPriceBoost(String string)throws HttpException;
    /**
     * Same parameter and return types as placeBetRequests. They are still two separate methods, and
     * each implementation must supply both.
     */
    Map<String, BetRequest.BetResponse> fetchBetResponses(Collection<BetRequest> eventIdsStr, ApiListener listener)throws HttpException;

    /**
     * startDate and endDate are plain Strings, so the interface fixes no date format; cashOut
     * takes its range the same way.
     */
    AsyncTask<CouponList> getCoupon(String leagueName, String startDate, String endDate, ApiListener apiListener);

	AsyncTask<FutureRacesData> loadFutureRaces(final SportType bookType, final AcaQuery queryParam, final ApiListener listener);

	AsyncTask<SportHomeData> loadSportsSummary(PageDescriptor pageDescriptor, ApiListener listener);

    /**
     * Takes no listener, so the CashOutResponse arrives only through the task.
     */
    AsyncTask<CashOutResponse> cashOut(Bet.CashOut cashOut, String startDate, String endDate);

    AsyncTask<ValtaRenData> request(String sportId, String categoryId, ApiListener listener);

    AsyncTask<Event> fetch(String filename, ApiListener apiListener);
    AsyncTask<RacingEventsResponse> getRacingSpecials(final SportType bookType, final ApiListener apiListener);

    AsyncTask<MeetingEventsData> loadRacesDetails(final SportType bookType, final ApiListener apiListener);

    /**
     * This, getEventById and getEventBySelectionId each take a single String key and return one
     * Event directly.
     */
    Event getEventByMarketId(String filename) throws HttpException;
	/**
	 * The gateway service address is passed in with each call, not fixed by this interface.
	 */
	GatewayUserInfo requestUserInfo(String gatewayServiceUrl, ApiListener apiListener) throws HttpException;

	/**
	 * Prolongs the session with the given id; the gateway answers with the session's current
	 * token.
	 */
	SessionToken fetchSessionToken(String sessionId, ApiListener apiListener) throws HttpException;

    /**
     * Takes the redirect address and returns a String result directly.
     */
    String getCheckResult(String urlToRedirect)throws HttpException;

    Event getEventBySelectionId(String stream)throws HttpException;

    AsyncTask<LiveAlertSubscriptions> fetchLiveAlerts();

    AsyncTask<MevCategoriesData> getMevSpecials(PageDescriptor pageDescriptor, ApiListener apiListener);

    AsyncTask<LobbyData> createLobbyTask(PageDescriptor pageDescriptor, ApiListener listener);

    /**
     * feature is a free String, and the task yields a Boolean.
     */
    AsyncTask<Boolean> validateToken(String feature, ApiListener apiListener);

    AsyncTask<Boolean> syncAll(ApiListener apiListener);

    /**
     * checkFlagRemote and checkFlagPair return a primitive boolean, so an undetermined result can
     * only show as a thrown HttpException.
     */
    boolean checkFlagRemote(String contentType, String filter) throws HttpException;

    /**
     * The body is an HttpRequest.HttpRequestBody supplied by the caller; besides HttpException,
     * the only outcome is a primitive boolean.
     */
    boolean uploadDocument(String query, HttpRequest.HttpRequestBody request, ApiListener listener)throws HttpException;

	EventServiceData parseEventServiceData(String path, ApiListener apiListener) throws HttpException;

    StreamResponse getImageStream(String path, ApiListener apiListener) throws HttpException;

    StreamResponse getSisStream(String url, ApiListener apiListener) throws HttpException;

    /**
     * Named for surveys, but its task yields AccountData.
     */
    AsyncTask<AccountData> fetchSurveys(ApiListener apiListener);

    /**
     * betTypeId is typed EvtaVioTask.DataType, while a separate String parameter is named
     * dataType; both are passed.
     */
    EvtaVioData loadEvtaVio(EvtaVioTask.DataType betTypeId, String sportId, String amount, String dataType, final ApiListener apiListener) throws HttpException;

    /**
     * Takes only a filename and no listener; ApiResponse<Object> leaves the payload untyped, so
     * callers cast what they read.
     */
    AsyncTask<ApiResponse<Object>> sendBetRequest(String filename);
	AsyncTask<Boolean> saveSettings(UserSettings userSetting, final ApiListener apiListener);

    /**
     * Yields SportOverviewExtendedData, unlike loadOverview and fetchSportCompetitions, which
     * yield SportOverviewData.
     */
    AsyncTask<SportOverviewExtendedData> fetchSportGroupedCompetitions(PageDescriptor descriptor, final ApiListener apiListener);
    /**
     * getMevEvents and getSpecialRacingEvent have the same argument types and the same return type.
     * The two names mark no difference in the signature.
     */
    AsyncTask<EventsResponse> getMevEvents(final String eventId, final ApiListener apiListener);
    AsyncTask<EventsResponse> getSpecialRacingEvent(final String eventId, final ApiListener listener);

    Map<String, BetRequest.BetResponse> placeBetRequests(Collection<BetRequest> eventIds, ApiListener listener) throws HttpException;

    boolean checkFlagPair(String topic, String type)throws HttpException;

    /**
     * Takes the same topic and type pair as checkFlagPair, but runs as a task and adds a listener.
     */
    AsyncTask<Boolean> trackCta(String topic, String type, ApiListener listener);

    CheckInterval getCheckInterval()throws HttpException;

    /**
     * Returns the account id as a String directly.
     */
    String fetchAccountId()throws HttpException;

    /**
     * Takes a list of Strings and returns a single String directly.
     */
    String createCheck(List<String> strings)throws HttpException;

    AsyncTask<PriceBoostResponse> fetchPriceBoosts(String id, ApiListener apiListener);

    /**
     * Returns a primitive int, so the count is never null; failures surface as HttpException.
     */
    int fetchUnsettledBetsCount(ApiListener apiListener)throws HttpException;
}
