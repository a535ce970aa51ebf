/*
 * Maps deep-link URIs onto navigation actions. Each constant's host string is its lower-cased
 * name, and fromHost finds a constant by scanning all of them and ignoring case. handle resolves
 * the URI's host, sends OTP links to an asynchronous token check on the client, and passes every
 * other link to the private open switch, which drives the Navigator. Links that need an argument
 * read the first value of a query parameter through firstParam and report false when it is
 * missing. Constants the switch does not list also report false.
 */
package velnedex.corp.velderio.core.navigation;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * The app's deep links. The host of a link URI ({@code <scheme>://event?eventID=1}) is the
 * link's mValue; the query parameters carry its arguments.
 */
public enum DeepLink {
    HOME(DeepLinkGroup.GENERAL),
    EVENT(DeepLinkGroup.GENERAL),
    LIVE_ALERT_EVENT(DeepLinkGroup.GENERAL),
    MARKET(DeepLinkGroup.GENERAL),
    SELECTION(DeepLinkGroup.GENERAL),
    SPORT(DeepLinkGroup.GENERAL),
    COMPETITION(DeepLinkGroup.GENERAL),
    COUPON(DeepLinkGroup.GENERAL),
    COUPONS(DeepLinkGroup.GENERAL),
    AZ(DeepLinkGroup.GENERAL),
    ADD_TO_JALVEDOR(DeepLinkGroup.GENERAL),
    ADD_TO_BETBUILDER(DeepLinkGroup.GENERAL),
    MY_BETS(DeepLinkGroup.GENERAL),
    MY_BETS_DETAIL(DeepLinkGroup.GENERAL),
    INBOX(DeepLinkGroup.GENERAL),
    LOGIN(DeepLinkGroup.GENERAL),
    REGISTRATION(DeepLinkGroup.GENERAL),
    FORGOT_PASSWORD(DeepLinkGroup.GENERAL),
    EDIT_PASSWORD(DeepLinkGroup.GENERAL),
    ACCOUNT_PAGE(DeepLinkGroup.GENERAL),
    CASHIER(DeepLinkGroup.GENERAL),
    DOCUMENT_UPLOAD(DeepLinkGroup.GENERAL),
    CASINO_LOBBY(DeepLinkGroup.GENERAL),
    CASINO_GAME(DeepLinkGroup.GENERAL),
    CASINO_GAME_LS(DeepLinkGroup.GENERAL),
    CASINO_HISTORY(DeepLinkGroup.GENERAL),
    LIVE_CASINO_PAGE(DeepLinkGroup.GENERAL),
    INPLAY_CASINO(DeepLinkGroup.GENERAL),
    PROMOTION_PAGE(DeepLinkGroup.GENERAL),
    FIVES(DeepLinkGroup.GENERAL),
    PICK6(DeepLinkGroup.GENERAL),
    MEGA_BOX(DeepLinkGroup.GENERAL),
    QUIZ(DeepLinkGroup.GENERAL),
    CONTACT_US(DeepLinkGroup.GENERAL),
    FAQ(DeepLinkGroup.GENERAL),
    PAIA(DeepLinkGroup.GENERAL),
    OPEN_IN_APP_BROWSER(DeepLinkGroup.GENERAL),
    OTP(DeepLinkGroup.OTP);

    /**
     * What a link belongs to: the general app links, or the one-time-password flow.
     */
    public enum DeepLinkGroup {
        NONE,
        GENERAL,
        OTP
    }

    /**
     * Where a link is opened from.
     */
    public enum Scope {
        GENERAL
    }

    /**
     * Query parameter names; firstParam matches them ignoring case, so "EventID" and "eventid"
     * both supply PARAM_EVENT_ID.
     */
    private static final String PARAM_EVENT_ID = "eventID";
    private static final String PARAM_ID = "id";
    private static final String PARAM_PROMOTION_ID = "promotionID";
    private static final String PARAM_URL = "url";
    private static final String PARAM_RESET = "reset";
    private static final String PARAM_TOKEN = "token";

    /**
     * The host name of the link.
     */
    public final String mValue;
    /**
     * Only OTP is in the OTP group; every other constant is GENERAL.
     */
    public final DeepLinkGroup group;

    DeepLink(DeepLinkGroup group) {
        this.mValue = name().toLowerCase(Locale.ROOT);
        this.group = group;
    }

    /**
     * The link of a host, ignoring case, or null.
     */
    public static DeepLink fromHost(String host) {
        if (host == null) {
            return null;
        }
        // Enum names are unique and upper-case, so their lower-case forms are unique too and at
        // most one constant can match. For example, "Event" matches EVENT.
        for (DeepLink link : values()) {
            if (link.mValue.equalsIgnoreCase(host)) {
                return link;
            }
        }
        return null;
    }

    public static boolean isDeepLinkHost(String host) {
        return fromHost(host) != null;
    }

    /**
     * A login link asks for a fresh login when it carries reset=true.
     */
    public static boolean shouldResetLogin(Map<String, List<String>> params) {
        // A missing key gives null, and "true".equalsIgnoreCase(null) is false. So only a value
        // such as "true" or "TRUE" resets the login, while "1" or "yes" does not.
        String reset = firstParam(params, PARAM_RESET);
        return "true".equalsIgnoreCase(reset);
    }

    /**
     * Opens the link of the URI's host with the given query parameters; false when the host is no
     * deep link or the link has nowhere to go.
     */
    public static boolean handle(ClientContext client, Navigator navigator, URI uri, Map<String, List<String>> params) {
        // A host with '_' (live_alert_event, bet_alert_event) is no server name to java.net.URI: it has
        // only an authority.
        DeepLink link = uri != null ? fromHost(uri.getHost() != null ? uri.getHost() : uri.getAuthority()) : null;
        // The navigator is required even for OTP, which never uses it, so a null navigator makes
        // every link report false.
        if (link == null || navigator == null) {
            return false;
        }
        // For OTP, true means only that the token check was started, not that the token was
        // accepted.
        if (link == OTP) {
            return confirmLogin(client, firstParam(params, PARAM_TOKEN));
        }
        return link.open(navigator, params);
    }

    /**
     * Opens the link without arguments.
     */
    public static boolean open(Object source, Navigator navigator, DeepLink link) {
        // Passing null params means links that need an argument, such as EVENT or COMPETITION,
        // find nothing and report false.
        return link != null && navigator != null && link.open(navigator, null);
    }

    private boolean open(Navigator navigator, Map<String, List<String>> params) {
        // Constants missing from this switch, such as MARKET, COUPON, QUIZ or OTP, reach default
        // and report false. For example, event?eventID=42 calls openEvent("42").
        switch (this) {
            case HOME:
                navigator.goHome();
                return true;
            case EVENT:
            case LIVE_ALERT_EVENT: {
                String eventId = firstParam(params, PARAM_EVENT_ID);
                if (eventId == null) {
                    return false;
                }
                navigator.openEvent(eventId);
                return true;
            }
            case COMPETITION: {
                String id = firstParam(params, PARAM_ID);
                if (id == null) {
                    return false;
                }
                navigator.openCompetition(id);
                return true;
            }
            case PROMOTION_PAGE: {
                String id = firstParam(params, PARAM_PROMOTION_ID);
                if (id == null) {
                    return false;
                }
                // The promotion id is the only argument passed; the second one is always null
                // here.
                navigator.openPromotions(id, null);
                return true;
            }
            case OPEN_IN_APP_BROWSER: {
                String url = firstParam(params, PARAM_URL);
                if (url == null) {
                    return false;
                }
                navigator.openUrl(url);
                return true;
            }
            case AZ:
            case SPORT:
                navigator.openPage(PageType.BET_BROWSER);
                return true;
            case MY_BETS:
                navigator.openPage(PageType.MY_BETS);
                return true;
            case INBOX:
                navigator.openPage(PageType.INBOX_MESSAGES);
                return true;
            case LOGIN:
                navigator.openPage(PageType.LOGIN);
                return true;
            case CONTACT_US:
                navigator.openPage(PageType.CONTACT_US);
                return true;
            case DOCUMENT_UPLOAD:
                navigator.openPage(PageType.DOCUMENT_UPLOAD);
                return true;
            case FIVES:
                navigator.openPage(PageType.FIVES);
                return true;
            case PICK6:
                navigator.openPage(PageType.PICK6);
                return true;
            case MEGA_BOX:
                navigator.openPage(PageType.MEGA_BOX);
                return true;
            case REGISTRATION:
                // True here means the link was recognised, not that the page opened. The navigator
                // decides whether the page is allowed.
                navigator.navigateIfAllowed(WebPage2.REGISTRATION);
                return true;
            case FORGOT_PASSWORD:
                navigator.navigateIfAllowed(WebPage2.FORGOT_PASSWORD);
                return true;
            case EDIT_PASSWORD:
                navigator.navigateIfAllowed(WebPage2.EDIT_PASSWORD);
                return true;
            case ACCOUNT_PAGE:
                navigator.navigateIfAllowed(WebPage2.PERSONAL_DETAILS);
                return true;
            case CASHIER:
                navigator.navigateIfAllowed(WebPage2.DEPOSIT_FUNDS);
                return true;
            case CASINO_HISTORY:
                navigator.navigateIfAllowed(WebPage2.CASINO_HISTORY);
                return true;
            case CASINO_LOBBY:
                navigator.navigateIfAllowed(WebPage2.CASINO);
                return true;
            case LIVE_CASINO_PAGE:
                navigator.navigateIfAllowed(WebPage2.LIVE_CASINO);
                return true;
            case PAIA:
                navigator.navigateIfAllowed(WebPage2.PAIA);
                return true;
            default:
                return false;
        }
    }

    /**
     * The link of the e-mail a login workflow sends: its token confirms the address at the gateway,
     * and the held login goes on.
     */
    private static boolean confirmLogin(ClientContext client, String token) {
        // A link without a token starts no request and reports false, so handle returns false for
        // it.
        if (token == null) {
            return false;
        }
        // validateToken runs asynchronously. Both callbacks call reportEvents, so the login
        // manager goes on whether the token proved valid, invalid or failed; the valid flag itself
        // is not read.
        client.getUserData().validateToken(token, null).setListener(new AsyncTask.TaskListener<Boolean>() {
            @Override
            public void onResult(AsyncTask.TaskStatus status, Boolean valid) {
                client.getLoginManager().reportEvents();
            }

            @Override
            public void onError(AsyncTask.TaskStatus status, Exception e) {
                client.getLoginManager().reportEvents();
            }
        }).execute();
        return true;
    }

    /**
     * Null params give null. Entries whose list is null or empty are skipped, so with {"ID": [],
     * "id": ["7"]} the result is "7". When two keys differ only in case, the map's iteration order
     * decides which one wins.
     */
    private static String firstParam(Map<String, List<String>> params, String key) {
        if (params == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
