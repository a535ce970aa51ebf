/*
 * Holds shared constants in one holder that cannot be instantiated: string literals, some of them
 * brace-wrapped tokens, a few int and long limits and durations, and exact BigDecimal amounts. No
 * state changes at run time; class initialisation only computes one duration and builds the
 * BigDecimal instances once. String and int fields set from literals are compile-time constants,
 * so the compiler copies their values into each class that reads them, and a changed value reaches
 * those callers only when they are recompiled. Several names share one value, and several values
 * differ only in letter case.
 */
package velnedex.corp.velderio.core.data;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Shared text and numeric constants.
 */
public final class VelderioConstants {
    /**
     * Each interval is a bare int whose only unit marker is the SEC suffix; where milliseconds are
     * needed, TimeUnit.SECONDS.toMillis turns 5, 10 and 30 into 5000, 10000 and 30000.
     */
    public static final int DEFAULT_YOURBET_UPDATE_INTERVAL_SEC = 5;
    public static final int DEFAULT_MORE_DASHBOARD_UPDATE_INTERVAL_SEC = 10;
    public static final int DEFAULT_COMBO_YOURBET_UPDATE_INTERVAL_SEC = 30;

    public static final String DIALOG_ID_KEY = "dialog_id";

    public static final String ACCA = "acca";
    public static final String AMERICAN_FOOTBALL_HOME = "american_football_home";
    public static final String AWARDED = "awarded";
    /**
     * Same text as COUPONS_TYPE_AZ; with equal compile-time values the two cannot both be case
     * labels in one switch (duplicate case label), and changing one leaves the other as it was.
     */
    public static final String AZ = "az";
    public static final String AZ_MARKET_ID = "azmarketId";
    /**
     * Ids like this are strings, so matching is exact text: "0" does not equal "00" under
     * String.equals, although Integer.parseInt gives 0 for both.
     */
    public static final String AZ_SPORTS_ID = "0";
    public static final String BANNER = "banner";
    public static final String BETTING_TIPS = "bettingtips";
    public static final String BETTING_TIPS_ID = "BETTING_TIPS";
    public static final String BONUS_ID = "bonusID";
    public static final String CASH_OUT_KEY = "cashout";
    public static final String CASINO = "casino";
    public static final String CATEGORIES = "categories";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_TYPE_KEY = "categoryType";
    /**
     * Differs only in letter case from SETTING_BET_MULTI, which holds the same word in capitals;
     * String.equals tells them apart, equalsIgnoreCase does not.
     */
    public static final String COMBO = "combo";
    public static final String CONTACT_US = "contactus";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String COUPON = "coupon";
    public static final String COUPONS = "coupons";
    public static final String COUPONS_TYPE_AZ = "az";
    public static final String COUPONS_TYPE_HOMEPAGE = "homepage";
    public static final String COUPONS_TYPE_TRENDING = "trending";
    public static final String DARTS_HOME = "darts_home";
    public static final String DEEP_LINK = "deeplink";
    public static final String DEFAULT_TAB_KEY = "default_tab";
    public static final String EACH_WAY_ODDS = "eachWayOdds";
    public static final String EMAIL = "email";
    public static final String EMAIL_VALIDATE = "emailvalidate";
    public static final String ENABLE = "enable";
    public static final String ERROR_KEY = "error_key";
    public static final String EVENT = "event";
    public static final String EVENTS = "events";
    /**
     * Differs from EVENT_ID_KEY only in the case of the final letter (Id against ID), so the two
     * pick different entries in any case-sensitive lookup such as a HashMap key; MARKET_ID with
     * MARKET_ID_KEY and SELECTION_ID with SELECTION_ID_KEY follow the same pattern.
     */
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_IDS = "eventIds";
    public static final String EVENT_NAME_KEY = "eventName";
    public static final String FILTER_KEY = "filter";
    public static final String FILTERS = "filters";
    public static final String FOOTBALL_HOME = "football_home";
    public static final String FORCE_HOME_OPEN = "forceHomeOpen";
    public static final String HCP = "hcp";
    public static final String HEADER = "header";
    public static final String HELP = "help";
    public static final String HIGHLIGHTS_SPORT_ID = "-2";
    public static final String HOME = "home";
    /**
     * These values contain a slash; inside a URL path segment it must be percent-encoded as %2F or
     * the segment splits in two.
     */
    public static final String HORSE_BETTING_WITHOUT = "W/O";
    public static final String HORSE_NON_RUNNER = "N/R";
    public static final String HORSE_RACING = "horseracing";
    /**
     * One of four constants holding "-1", with IN_PLAY_ALL, LOBBY_SPORTS_CASINO and
     * STARTING_PRICE_ODDS_STRING; a test against any one also matches the others, so context alone
     * decides which is meant, and they cannot share one switch.
     */
    public static final String HORSE_RACING_ITEM_ALL = "-1";
    public static final String HORSE_STARTING_PRICE = "SP";
    public static final String ID = "id";
    public static final String IMAGE_URL = "imageUrl";
    public static final String INBOX = "inbox";
    public static final String IN_PLAY = "inPlay";
    public static final String IN_PLAY_ALL = "-1";
    public static final String IN_PLAY_COUNTS = "inPlayCounts";
    /**
     * These three values, like SCORES, begin with a capital letter unlike most text here, and
     * match case-sensitively.
     */
    public static final String IN_PLAY_HIGHLIGHTS = "Highlights";
    public static final String IN_PLAY_MARKET_MOVERS = "MarketMovers";
    public static final String IN_PLAY_STREAMING = "Streaming";
    public static final String IS_LSM_MODE_KEY = "islsmmode";
    public static final String KIND = "kind";
    public static final String LINK_KEY = "link";
    /**
     * Already ends with the scheme separator, so the rest of the URI is appended directly; adding
     * another "://" would double it.
     */
    public static final String LIVESCORE_APP_SCHEME = "livescore://";
    public static final String LIVE_CASINO = "livecasino";
    /**
     * Its _ID companion holds upper-case text rather than this numeric string, so the two are not
     * interchangeable.
     */
    public static final String LOBBY_SPORTS_CASINO = "-1";
    public static final String LOBBY_SPORTS_CASINO_ID = "CASINO";
    public static final String LOBBY_SPORTS_COUPON_FAVOURITES_ID = "COUPON_FAVOURITES";
    public static final String LOBBY_SPORTS_FAVOURITED_SPORTS = "FAVOURITED_SPORTS";
    public static final String LOBBY_SPORTS_FIVES = "-3";
    public static final String LOBBY_SPORTS_FIVES_ID = "FIVES";
    public static final String LOBBY_SPORTS_INPLAY_ID = "INPLAY";
    public static final String LOBBY_SPORTS_IN_PLAY = "-100";
    public static final String LOBBY_SPORTS_LIVE_CASINO_ID = "LIVECASINO";
    public static final String LOBBY_SPORTS_LOTTO_ID = "LOTTO";
    public static final String LOBBY_SPORTS_SEARCH_FOOTBALL = "SEARCH_FOOTBALL";
    public static final String LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK = "CAS_BONUS_SB_WAGER_BLOCK";
    public static final String LOGICAL_RESTRICTION_WAGER_BLOCK = "WAGER_BLOCK";
    public static final String LSB_AID = "lsb_aid";
    public static final String LSM_AID = "lsm_aid";
    public static final String LSM_CAMPAIGN = "campaign";
    public static final String LSM_SESSION_TOKEN = "lsm_session_token";
    public static final String MARKET = "market";
    public static final String MARKET_FILTERS_COUNT = "market_filters_count";
    public static final String MARKET_GROUP_ID = "market_group_id";
    public static final String MARKET_GROUP_TYPE = "market_group_type";
    public static final String MARKET_ID = "marketId";
    public static final String MATCH_SPECIALS = "matchspecials";
    public static final String MATCH_TRACKER_TYPE_LITE = "lite";
    public static final String MATCH_TRACKER_TYPE_REGULAR = "regular";
    public static final String MAX_STAKE_KEY = "maxStake";
    /**
     * Against MIN_SYSTEM_COUNT (3) the inclusive span 3 to 8 covers six counts; a minimum raised
     * above 8 would leave that span empty.
     */
    public static final int MAX_SYSTEM_BETS_COUNT = 8;
    public static final String MEETINGS = "meetings";
    public static final String MEGA_BOX = "megabox";
    public static final String MULTIPLES = "multiples";
    public static final String MULTI_PROMO_HEADER_STATE = "multiPromoHeaderState";
    public static final String MULTI_PROMO_ODDS_SUBTITLE_TEXT = "multiPromoOddsSubtitleText";
    public static final String MULTI_PROMO_ODDS_TITLE_TEXT = "multiPromoOddsTitleText";
    public static final String MULTI_PROMO_TYPES = "multiPromoTypes";
    public static final String ODDS = "odds";
    public static final String OPTED_IN = "opted_in";
    /**
     * Hyphenated, whereas OPT_IN uses an underscore and OPTED_IN is another word form, so the
     * three strings never match one another.
     */
    public static final String OPT_IN_VALUE = "opt-in";
    public static final String PAGE_KEY = "page";
    public static final String PATH_KEY = "path";
    public static final String PICK6 = "pick6";
    public static final String PLATFORM = "android";
    public static final String PLATFORM_HMS = "hms";
    public static final String PLATFORM_TOKEN_KEY = "platform_token";
    public static final String PLAYER_REVEALED = "player-revealed";
    public static final String PRICE_BOOSTS = "priceboosts";
    public static final String PROMOTIONS = "promotions";
    public static final String PROMOTION_KEY = "promo";
    /**
     * Same text as TYPE, so the two count as one duplicate value in a switch.
     */
    public static final String PROMOTION_TYPE = "type";
    public static final String QUERY_PARAMS = "query_params_map";
    public static final String QUESTIONNAIRE_GROUP_LABEL = "group_label";
    public static final String QUESTIONNAIRE_ID = "questionnaire_id";
    public static final String QUESTIONNAIRE_LABEL = "label";
    public static final String QUESTIONNAIRE_TRIGGER_TYPE = "trigger_type";
    public static final String QUESTIONNAIRE_USER_ID = "user_questionnaire_id";
    public static final String QUICK_BETS = "quickbets";
    public static final String RESULT = "result";
    public static final String REVEAL = "reveal";
    public static final String SCORES = "Scores";
    public static final String SELECTION = "selection";
    public static final String SELECTIONS = "selections";
    public static final String SELECTION_ID = "selectionId";
    public static final String SETTINGS_AVAILABLE = "env_settings_available";
    public static final String SETTING_BET_MULTI = "COMBO";
    public static final String SETTING_BET_SINGLE = "SINGLE";
    public static final String SETTING_ODDS_DECIMAL = "DECIMAL";
    public static final String SETTING_ODDS_AMERICAN = "AMERICAN";
    public static final String SETTING_ODDS_FRACTIONAL = "FRACTIONAL";
    /**
     * Same text as ACTION_SEV, with the same switch limit as the other shared values.
     */
    public static final String SEV = "sev";
    public static final String SHARE_SQUADS = "share_squads";
    public static final String SHOW_BET_BUILDER = "showBetBuilder";
    public static final String SINGLE = "single";
    public static final String SPECIALS = "specials";
    /**
     * Same text as SPORT_KEY; either name yields the identical string.
     */
    public static final String SPORT = "sport";
    public static final String SPORTS = "sports";
    public static final String SQUADS = "squads";
    /**
     * Upper-case form of SQUADS' value, so the two differ under String.equals.
     */
    public static final String SQUADS_DESTINATION = "SQUADS";
    public static final String STREAM = "stream";
    /**
     * Brace tokens such as this, AMOUNT_PATTERN, FREE_BET and the other {...} values must be
     * swapped with String.replace or a quoted pattern: passed raw to replaceAll, the leading {
     * makes java.util.regex throw PatternSyntaxException.
     */
    public static final String STREAM_ID_PATTERN = "{streamId}";
    public static final String SUB_PAGE_KEY = "subPage";
    public static final String SUB_SPORT_ID = "subSportId";
    public static final String SYSTEM = "system";
    public static final String SYSTEM_CANADIAN = "CANADIAN";
    public static final String SYSTEM_GOLIATH = "GOLIATH";
    public static final String SYSTEM_HEINZ = "HEINZ";
    public static final String SYSTEM_SUPER_HEINZ = "SUPERHEINZ";
    public static final String SYSTEM_TYPE_KEY = "systemType";
    public static final String TAG = "tag";
    public static final String TARGET_KEY = "target";
    public static final String TIME_FILTER_ID_KEY = "timefilterID";
    public static final String TITLE_KEY = "title";
    /**
     * Same text as TOKEN_KEY, so a lookup by either name reads the same entry.
     */
    public static final String TOKEN = "token";
    public static final String TOTAL_ODDS_USE_HIGHER = "useHighestOdds";
    public static final String TRANSACTION_ID = "transactionID";
    public static final String TREBLES = "trebles";
    public static final String TYPE_BB_ACCA = "bbacca";
    public static final String UNSUBSCRIBE_BET = "unsubscribe_bet";
    /**
     * Differs from YOURBET_LOW only in letter case, so each matches only its own casing.
     */
    public static final String YOURBET = "YOURBET";
    public static final String YOURBET_LOW = "yourbet";
    public static final String VALUE_GW = "gw";
    public static final String VALUE_SBT = "sbt";
    public static final String VERIFIED = "verified";
    public static final String VERSION = "version";
    public static final String VIEW_KEY = "view";
    public static final String VIRTUAL_SPORTS_ID = "VIRTUAL_SPORTS";
    public static final String WEB_VIEW_TITLE = "web_view_title";
    public static final String BACK_TO_DEEP_LINK = "backtodeeplink";

    public static final String MODE_KEY = "mode";

    public static final String EVENT_TOGGLE_RACING_POST = "event-toggle-racing-post";

    public static final String ARG_1_KEY = "argument_1";
    public static final String ARG_2_KEY = "argument_2";
    public static final String GROUP_ID_KEY = "group_id_key";

    public static final String BET_CODE = "betcode";
    public static final String OPT_IN = "opt_in";
    public static final String HARD_OPT_IN_KEY = "hard_optin";
    public static final String OTP = "otp";
    public static final String PW_RESET = "pw_reset";

    public static final String DIALOG_ANIMATION_ENABLED = "dialog_animation_enabled";

    public static final String KEY_PREPACK_ID = "prepackid";

    public static final String METHOD_CODE = "methodCode";

    public static final String SPORT_KEY = "sport";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    /**
     * The three minimum counts rise by one, 1, 2 and 3; a count of 2 meets the single and multi
     * minimums but not the system one.
     */
    public static final int MIN_SINGLE_COUNT = 1;

    public static final int MIN_MULTI_COUNT = 2;

    public static final String NAME = "name";
    public static final int MIN_SYSTEM_COUNT = 3;

    public static final String URL_KEY = "url";
    public static final String VALUE = "value";
    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String TRACKER_DATA_KEY = "tracker_data_key";
    public static final String MESSAGE_KEY = "message";
    public static final String WAGER_ID = "wagerid";
    public static final String PROMOTION_ID = "promotionID";
    public static final String REQUEST_CURRENT_EVENT = "currentEvent";
    /**
     * Snake case, while KEY_SESSION_ID holds the same words in camel case; they are two separate
     * keys.
     */
    public static final String SESSION_ID_KEY = "session_id";
    public static final String DOCUMENT_UPLOAD_BIOMETRIC_REQUIRED_KEY = "document_upload_biometric_required_key";
    public static final String DOCUMENT_UPLOAD_START_ON_FIDO_KEY = "document_upload_start_on_fido_key";

    public static final String ICON_KEY = "icon";
    public static final String BADGE_KEY = "badge";

    public static final String EACH_WAY = "eachWay";
    public static final String ADD_TO_JALVEDOR = "addtobetslip";
    public static final String BET_BUILDER_ARGS = "betBuilderArgs";
    public static final String EVENT_ID_KEY = "eventID";
    public static final String SPORT_ID_KEY = "sportID";
    public static final String MEV_LIST_VALUE = "mevList";
    public static final String COUPON_ID_KEY = "couponID";
    public static final String SPORT_CATEGORY_ID_KEY = "sportCategoryID";
    public static final String MARKET_ID_KEY = "marketID";
    public static final String MARKET_GROUP_ID_KEY = "marketGroupID";
    public static final String SELECTION_ID_KEY = "selectionID";
    public static final String SELECTIONS_IDS_KEY = "selectionIds";
    public static final String OPEN_BET_ID_KEY = "openbetid";
    public static final String RACE_CAST_POSITION = "raceCastPosition";
    public static final String TOKEN_KEY = "token";
    public static final String PLACED_BET_ID_KEY = "PlacedBetID";
    public static final String WEB_DEEP_LINK = "web_deeplink";
    public static final String TOPIC_ID_KEY = "topicId";
    public static final String ANONYMOUS_ID = "anonymousID";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_OPENING_PAGE = "OPENING_PAGE_KEY";

    public static final String LIVE_ALERT_EVENT = "live_alert_event";

    public static final String BET_TYPE_KEY = "betType";

    public static final String GAME_ID_KEY = "gameID";
    public static final String BONUS_CODE_KEY = "bonusCode";
    public static final String STAKE_KEY = "stake";
    public static final String JALVEDOR_CODE = "jalvedorCode";
    public static final String PROVIDER = "provider";

    public static final String MORE = "more";
    public static final String BET_BUILDER_TEMPLATE_ID_KEY = "templateId";
    public static final String SOURCE = "source";
    public static final String FLOW = "flow";

    public static final String DISPLAY_ODDS = "displayOdds";
    public static final String BET_BUILDER_ACCAS_TYPE = "BETBUILDER_ACCAS";
    public static final String SYSTEM_LUCKY_15 = "LUCKY15";
    public static final String SYSTEM_LUCKY_31 = "LUCKY31";
    public static final String SYSTEM_LUCKY_63 = "LUCKY63";
    public static final String MODERN_SLAVERY_POLICY = "modernslaverypolicy";
    public static final String TRICAST = "tricast";
    public static final String FORECAST = "forecast";
    public static final String SYSTEM_TRIXIE = "TRIXIE";
    public static final String SYSTEM_PATENT = "PATENT";
    public static final String SYSTEM_YANKEE = "YANKEE";
    public static final String DOUBLES = "doubles";
    public static final String BET_TIP_ID = "bettipid";
    public static final String REFERRER_KEY = "referrer";
    public static final String SIX_FOLDS = "sixfolds";
    public static final String FIVE_FOLDS = "fivefolds";
    public static final String SEVEN_FOLDS = "sevenfolds";
    public static final String FOUR_FOLDS = "fourfolds";
    public static final String FIVES = "fives";

    public static final String B_TAG_KEY = "bTag";

    /**
     * These values start with a digit, which no Java identifier can, so Enum.valueOf on any of
     * them throws IllegalArgumentException for every enum; they can only be matched as text.
     */
    public static final String SYSTEM_2_FOLDS = "2FOLDS";
    public static final String SYSTEM_3_FOLDS = "3FOLDS";
    public static final String SYSTEM_4_FOLDS = "4FOLDS";
    public static final String SYSTEM_5_FOLDS = "5FOLDS";
    public static final String SYSTEM_6_FOLDS = "6FOLDS";
    public static final String SYSTEM_7_FOLDS = "7FOLDS";

    /**
     * Its name differs from FREE_BET by one letter, but the values share no text, so neither can
     * stand in for the other.
     */
    public static final String FREE_BETS = "evdeNix";
    public static final String AMOUNT_PATTERN = "{amount}";

    public static final String GR_GAME_ID_KEY = "g";
    /**
     * Computed at class initialisation rather than written as a literal, so it is not a
     * compile-time constant; it equals 3 × 60 × 1000 = 180000 milliseconds.
     */
    public static final long MAX_PROCESS_PENDING_STATUS_DURATION = TimeUnit.MINUTES.toMillis(3L);
    public static final int MARKET_DEFAULT_RANK_VALUE = 10000;
    public static final int DEFAULT_MAX_BET_BUILDER_COUNT = 6;

    public static final String LEAGUE_OVERVIEW = "league_overview";

    public static final String EP = "EP";

    public static final String SETTINGS_PAGE_TYPE_ID = "SETTINGS_PAGE_TYPE_ID";
    public static final String UNSUBSCRIBE_BET_ALERT_EVENT = "unsubscribe_bet_alert";
    public static final String BET_ALERT_EVENT = "bet_alert_event";
    public static final String ACTION_SEV = "sev";

    /**
     * Begins with a dot; appended to text that already ends in one, the result holds two in a row.
     */
    public static final String BET_ALERTS_UNSUBSCRIBE_ACTION = ".BET_ALERTS.UNSUBSCRIBE";
    public static final String ACTION_ID_KEY = "action";
    public static final String ACTION_REGISTRATION = "registration";

    public static final String IG_VIRTUALS = "igvirtuals";
    public static final String COUPON_OVERVIEW = "coupon_overview";

    /**
     * Built from the int 1, so its scale is 0 and it equals BigDecimal.ONE; BigDecimal.equals also
     * compares scale, so it does not equal new BigDecimal("1.0"), while compareTo returns 0 for
     * that pair.
     */
    public static final BigDecimal ONE = new BigDecimal(1);
    public static final BigDecimal MINUS_ONE = new BigDecimal(-1);
    public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    /**
     * The same instance as BigDecimal.ZERO with scale 0; a stake of 0.00 is not equals to it, so
     * compareTo or signum() == 0 is the dependable zero test.
     */
    public static final BigDecimal INVALID_STAKE = BigDecimal.ZERO;
    /**
     * Built from strings so the amounts are exact: new BigDecimal(0.2) from a double holds
     * 0.200000000000000011102230246251565404236316680908203125, while "0.2" gives exactly 0.2 with
     * scale 1.
     */
    public static final BigDecimal MINIMUM_STAKE_SINGLE = new BigDecimal("0.5");
    public static final BigDecimal MINIMUM_STAKE_SYSTEM = new BigDecimal("0.2");
    /**
     * Stored as the fraction 0.06; multiplying by ONE_HUNDRED gives 6.00 (scale 2 plus 0), and
     * multiplying an amount of 10.00 by it gives 0.6000 (scale 4).
     */
    public static final BigDecimal TAX_RETURN_PERCENT = new BigDecimal("0.06");
    /**
     * Scale 2; a product such as 0.10 × 0.06 = 0.0060 compares below it, since compareTo ignores
     * scale, while 0.17 × 0.06 = 0.0102 compares above.
     */
    public static final BigDecimal MIN_TAX_RETURN_AMOUNT = new BigDecimal("0.01");

    public static final String FREE_BET = "{free_bet}";
    /**
     * new BigDecimal of this text has value -1 and scale 0, so it both equals and compares equal
     * to MINUS_ONE.
     */
    public static final String STARTING_PRICE_ODDS_STRING = "-1";
    public static final String NUMBER_PATTERN = "{number}";
    public static final String BET_COUNT = "{bets_count}";
    public static final String MAX_STAKE_PATTERN = "{max_stake_value_with_currency}";
    /**
     * Upper-case X inside the braces; String.replace is case-sensitive, so text holding {x} is
     * left untouched.
     */
    public static final String STAKE_PATTERN = "{X}";
    public static final String MIN_ODDS_PATTERN = "{minimum_odds}";
    public static final String MIN_BETS_PATTERN = "{minimum_bets}";
    public static final int DEFAULT_MAX_BETS_COUNT = 30;
    public static final String STATS_TAB = "stats_tab";
    public static final String IS_REQUIRED_KEY = "is_required";

    public static final String OFFERED_USER_BONUS_ID = "offeredUserBonusId";
    public static final String ACTIVE_USER_BONUS_ID = "activeUserBonusId";

    /**
     * A long, unlike the int intervals at the top, so it fits APIs that take a long with
     * TimeUnit.SECONDS; 30 seconds is 30000 ms.
     */
    public static final long HTTP_CLIENT_TIMEOUT_SECONDS = 30L;

    public static final String COUNTRY_ALIAS_UK = "UK_AND_IRELAND";
    public static final String COUNTRY_ALIAS_SOUTH_AFRICA = "SOUTH_AFRICA";
    public static final String COUNTRY_ALIAS_ALL = "ALL";
    public static final String IS_ERRORS_SHOWING_FORBIDDEN = "is_errors_showing_forbidden";

    public static final String MARKET_MOVER_ANONYMOUS_ID = "anonymous";

    public static final String CASINO_GAME_URL = "casino_game";
    public static final String WIDGETS = "widgets";
    public static final String WIDGET_ID_KEY = "casino_widget_id";

    public static final String CASINO_LOBBY = "casinolobby";
    /**
     * Differs from CASINO_GAME_URL's value only by the underscore, so the two never match.
     */
    public static final String CASINO_GAME = "casinogame";

    public static final String IS_SLIDER_GAMES_URL = "is_slider_games_url";

    public static final String CATEGORY_ID = "categoryId";
    public static final String EXP = "exp";
    public static final String RID = "rid";

    /**
     * Private and empty, so the class has no instances and, being final as well, no subclasses;
     * every member is reached statically.
     */
    private VelderioConstants() {}
}
