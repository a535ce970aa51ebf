/*
 * Bridges a portal web page shown in a WebBrowser view with the native app. JSON strings posted by
 * the page arrive in onJavaScriptAction, are parsed with Jackson and dispatched by their "type" to
 * handler methods, which navigate, track analytics, change reality-check settings or reply to the
 * page. Replies are JSON strings put together by the build*Message methods, with jsonEscape and
 * jsonRef guarding the inserted values, and handed to the view's bridge. Work that needs the view
 * goes through postViewAction, so handlers can run where only the presenter is at hand. The loaded
 * page from getPortalPath() gates many branches, and the user-info listener is registered only
 * between onViewAttached and onViewDetached.
 */
package velnedex.corp.velderio.core.web;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.AnalyticsTracker;

import app.analytics.events.ApiBridge;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.FirebasePerformanceData;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.brand.BrandWebSettings;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.lobby.LobbyPage;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.SingleEventTask;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;


/**
 * Presenter for portal web pages.
 */
public class WebPortalPresenter<V extends WebBrowser> extends PortalWebPage<V>
{
    /**
     * Payload key holding the PayPal approval link. Only handlePayPalApproval reads it, and only
     * on the deposit page.
     */
    private static final String APPROVAL_URL = "approvalUrl";

    /**
     * PayPal metadata ID get message
     */
    public static final String PAY_PAL_METADATA_GET = "getPayPalMetadataId";
    /**
     * PayPal metadata ID set message
     */
    public static final String PAY_PAL_METADATA_SET = "payPalMetadataId";
    /**
     * Reality check get message
     */
    public static final String REALITY_CHECK_GET = "getRealityCheck";
    /**
     * Reality check set message
     */
    public static final String REALITY_CHECK_SET = "setRealityCheck";
    /**
     * Sent by the portal when the user completes an edit.
     */
    private static final String ACTION_EDIT_COMPLETED = "@app/edit_completed";

    /**
     * Sent by the portal when an edit fails.
     */
    private static final String ACTION_EDIT_ERROR = "@app/edit_error";

    /**
     * Sent by the portal when the user starts an edit.
     */
    public static final String ACTION_EDIT_STARTED = "@app/edit_started";

    /**
     * Sent by the portal when the user interacts with a form.
     */
    public static final String ACTION_INTERACT = "@form/interact";

    /**
     * Should be called when need to open webpage in external browser.
     */
    public static final String ACTION_PAY_PAL_APPROVAL_REQUEST = "@app/payPalApprovalRequest";

    /**
     * Should be called when WebPage want to show something.
     */
    public static final String ACTION_SHOW = "@app/show";

    /**
     * Should be called for define a action.
     */
    public static final String WEB_PORTAL_ACTION_ACTION = "@app/action";

    /**
     * Should be called for execute or response
     */
    public static final String WEB_PORTAL_ACTION_EXEC = "@app/exec";

    /**
     * Should be called for close web page
     */
    public static final String WEB_PORTAL_ACTION_CLOSE = "@app/close";

    /**
     * Should be called for open web page
     */
    public static final String WEB_PORTAL_ACTION_OPEN = "@app/open";

    /**
     * Should be called for hide web page
     */
    public static final String WEB_PORTAL_ACTION_HIDE = "@page/hide";

    /**
     * Should be called for deposit
     */
    public static final String WEB_PORTAL_DEPOSIT = "@page/Deposit";

    /**
     * Portal requires iframe to be shown
     */
    public static final String WEB_PORTAL_SHOULD_IFRAME_SHOW = "@app/shouldIframeShow";

    /**
     * Should be called for error
     */
    public static final String WEB_PORTAL_ACTION_ERROR = "@app/error";

    /**
     * Should be called for getToken
     */
    public static final String WEB_PORTAL_GET_TOKEN = "@app/getToken";

    /**
     * Should be called when page started.
     */
    public static final String WEB_PORTAL_PAGE_SHOW = "@page/show";

    /**
     * Portal asks whether a page should be shown
     */
    public static final String WEB_PORTAL_SHOULD_SHOW = "@page/shouldShow";

    /**
     * Should be called for setToken
     */
    public static final String WEB_PORTAL_SET_TOKEN = "@app/setToken";

    /**
     * Should be called to update web page state
     */
    public static final String WEB_PORTAL_ACTION_UPDATE_SET = "@app/updateSet";

    public static final String ACTION_ACCOUNT_JOURNEY = "@app/account-journey";
    public static final String ACTION_DEVICE_FINGERPRINTING = "@app/deviceFingerprinting";

    /**
     * Key names read from portal messages. PAYLOAD names the object that carries each action's
     * arguments, and TITLE names the page title that handlePageShow applies to the view.
     */
    public static final String PAYLOAD = "payload";
    public static final String TITLE = "title";
    public static final String PARAMS = "params";

    /**
     * Names reported to analytics as the page of an edit event. portalPageName picks one of these
     * from the loaded portal path and returns null for every other page.
     */
    public static final String PAGE_NAME_FORGOT_PASSWORD = "forgot_password";
    public static final String PAGE_NAME_DEPOSIT = "deposit";
    public static final String PAGE_NAME_REGISTRATION = "register";

    public static final String PAGE_NAME_RESET_PASSWORD = "ResetPassword";
    private static final FirebasePerformanceData RESET_PASSWORD_PERFORMANCE = new FirebasePerformanceData("reset_pswd");

    public static final String PAGE_NAME_EDIT_PASSWORD = "EditPassword";
    private static final FirebasePerformanceData EDIT_PASSWORD_PERFORMANCE = new FirebasePerformanceData("update_pswd");

    /**
     * Made once in the constructor and kept as a field, so the same listener instance that
     * onViewAttached passes to addUserInfoChangedListener can later be given to
     * removeUserInfoChangedListener in onViewDetached.
     */
    private final UserDataManager.UserInfoListener mUserInfoListener;

    /**
     * Should be called for apply date filtering
     *
     * @param webView - web view to use
     * @param filter - filter period to use
     */
    public static void applyDateFilter(WebBrowser webView, EvtaVioFilter filter)
    {
        // Both bounds are taken from the filter as millisecond times. They are written to the view
        // as formatted "dateStart" and "dateEnd" string arguments, which onUrlLoaded reads back
        // for transaction-history analytics.
        long dateStart = filter.getStartTime();
        long dateEnd = filter.getEndTime();

        // A single-day filter moves only its start one day later, so a start of 0 ms becomes
        // 86,400,000 ms. The end is left as the filter gave it.
        if (filter instanceof EvtaVioFilter.SingleDay)
        {
            dateStart += TimeUnit.DAYS.toMillis(1);
        }

        webView.putStringArgument("dateStart", OddsFormatter.formatDate(dateStart));
        webView.putStringArgument("dateEnd", OddsFormatter.formatDate(dateEnd));
    }

    /**
     * Constructor
     *
     * @param clientContext client context to use
     * @param portalPath    web page info to use
     */
    public WebPortalPresenter(ClientContext clientContext, WebPage2 portalPath)
    {
        super(clientContext, portalPath);

        // Method reference bound to this presenter. It has no effect until onViewAttached
        // registers it with the user data manager.
        mUserInfoListener = this::onUserInfoChanged;
    }

    /**
     * Reacts only when the promotions-allowed flag changes between the old and new user info,
     * because the XOR is true only for true→false or false→true. For example, old true and new
     * false call sendCompsAllowed(false), and equal flags send nothing. A null old info also sends
     * nothing, because the check stops before the XOR.
     */
    public final void onUserInfoChanged(GatewayUserInfo oldUserInfo, GatewayUserInfo newUserInfo)
    {
        if(oldUserInfo != null && oldUserInfo.getUserRestrictions().isPromotionsAllowed() ^ newUserInfo.getUserRestrictions().isPromotionsAllowed())
        {
            sendCompsAllowed(newUserInfo.getUserRestrictions().isPromotionsAllowed());
        }
    }

    public final void sendCompsAllowed(boolean compsAllowed)
    {
        // The update is sent only on the bonus-history page and only when the brand's portal
        // settings report debug; in every other case the call has no effect. compsAllowed is a
        // boolean, so the concatenation writes it unquoted, for example "isCompsAllowed":true.
        BrandWebSettings webSettings = mClientContext.getBrandConfig().getPortalConfig();
        if(getPortalPath() == WebPage2.BONUS_HISTORY && webSettings.isDebug())
        {
            String actionStr = "{ \"type\": \"" + WEB_PORTAL_ACTION_UPDATE_SET + "\", " +
                    "\"payload\": { \"source\":\"userprofile\", \"isCompsAllowed\":" + compsAllowed + "}}";

            // The built string goes to the bridge's setUserId through postViewAction, so it
            // reaches the page only by way of the view.
            postViewAction(webView -> webView.getBridge().setUserId(actionStr));
        }
    }

    /**
     * Should be called for send login token
     *
     * @param browser web browser to use
     */
    public void sendLoginToken(V browser)
    {
        // Tokens come from the login manager's input session. With no session nothing is sent, and
        // the page keeps whatever tokens it already had. The platform token and the session id
        // both come from the session's gateway data.
        LoginSession session = mClientContext.getLoginManager().getInputSession();
        if (session != null)
        {
            browser.getBridge().setTokens(session.getGatewayData().getPlatformToken(), session.getGatewayData().getSessionId());
        }
    }

    @Override
    public void updateTitle(V webView, @Nullable String title)
    {
        // The title is passed to the base implementation when no portal page is set, when the page
        // is NONE, or when the brand config enables the web view for this page. In every other
        // case the title is dropped.
        if (getPortalPath() == null || getPortalPath() == WebPage2.NONE ||
                mClientContext.getBrandConfig().getPortalConfig().isWebViewEnabled(mClientContext, getPortalPath()))
        {
            super.updateTitle(webView, title);
        }
    }

    @Override
    public boolean goBack(WebView2 navigation)
    {
        // When the web view has history, the history is cleared and true reports the back press as
        // handled. Otherwise false leaves the back press to the caller.
        if (canGoBack())
        {
            navigation.clearHistory();
            return true;
        }

        return false;
    }

    /**
     * Should be called when send error message
     *
     * @param code    error code
     * @param message error message
     * @param eventId event id to use
     * @return send message
     */
    public final String buildErrorMessage(String code, String message, String eventId)
    {
        // Builds an "@app/exec" reply that points back at the request through "ref". Code and
        // message go through jsonEscape, so quotes and control characters are escaped. A null code
        // or message becomes the text null inside quotes. For example, code "433" with ref "12"
        // gives "ref": 12 and "code": "433".
        String actionStr = "{ \"type\": \"" + WEB_PORTAL_ACTION_EXEC + "\", "
                + "\"ref\": " + jsonRef(eventId) + ", "
                + "\"payload\": { "
                + "\"code\": \"" + jsonEscape(code) + "\", "
                + "\"message\": \"" + jsonEscape(message) + "\"}}";
        mLogger.debug("WebPortalPresenter onSendErrorMessage: {}", actionStr);

        return actionStr;
    }

    /**
     * Should be called when JavaScript action will happen
     *
     * @param actionStr action string
     */
    @Override
    public void onJavaScriptAction(String actionStr)
    {
        mLogger.debug("WebPortalPresenter onJavaScriptAction: {}", actionStr);

        try
        {
            // A new factory is created for each message, and the whole string is read into a tree.
            // Malformed JSON throws here and ends in the catch below.
            JsonFactory jf = new JsonFactory(new ObjectMapper());
            JsonNode actionJson = jf.createParser(actionStr).readValueAsTree();

            // Any of these three nodes can be null when the field is absent. A missing "type"
            // makes the switch throw, and the catch logs it. Only the exec case reads the "id".
            JsonNode type = actionJson.get("type");
            JsonNode eventId = actionJson.get("id");
            JsonNode payload = actionJson.get(PAYLOAD);

            // The type is compared after trimming, so surrounding whitespace still matches.
            // Unknown types fall to default and are ignored without a reply.
            switch (type.asText().trim())
            {
                case ACTION_PAY_PAL_APPROVAL_REQUEST:
                {
                    // An action that carries a payload skips its handler when the message has no
                    // "payload" field.
                    if (payload != null)
                    {
                        handlePayPalApproval(payload);
                    }
                    break;
                }
                case ACTION_SHOW:
                {
                    if (payload != null)
                    {
                        handleShow(payload);
                    }
                    break;
                }
                case ACTION_INTERACT:
                {
                    if (payload != null)
                    {
                        handleFormInteract(payload);
                    }
                    break;
                }
                // These handlers take the whole message and read "payload" themselves, so the null
                // check above does not apply to them.
                case WEB_PORTAL_ACTION_ACTION:
                {
                    handleAction(actionJson);
                    break;
                }
                case WEB_PORTAL_PAGE_SHOW:
                {
                    handlePageShow(actionJson);
                    break;
                }
                case WEB_PORTAL_ACTION_EXEC:
                {
                    // Exec needs the request "id" because it becomes the "ref" of every reply.
                    // Without an id the request is dropped.
                    if (eventId != null)
                    {
                        handleExec(actionJson, eventId.asText());
                    }
                    break;
                }
                case WEB_PORTAL_ACTION_CLOSE:
                {
                    // Close runs handleClose against the view, because handleAppAction reads the
                    // view's navigation and layer type.
                    postViewAction(webView -> handleClose(actionJson, webView));
                    break;
                }
                case WEB_PORTAL_ACTION_OPEN:
                {
                    // Open only hides the view's progress indicator.
                    postViewAction(WebView2::hideProgress);
                    break;
                }
                case WEB_PORTAL_ACTION_HIDE:
                {
                    handleHide(actionJson);
                    break;
                }
                case ACTION_EDIT_STARTED:
                {
                    if (payload != null)
                    {
                        onEditStarted(payload);
                    }
                    break;
                }
                case ACTION_EDIT_COMPLETED:
                {
                    // Edit events are tracked here directly. readPayloadString gives null for
                    // missing fields, and portalPageName gives null for pages other than forgot
                    // password, deposit and registration.
                    AnalyticsEventHub.IMPL.trackEditCompleted(readPayloadString(payload, "name"), portalPageName(getPortalPath()),
                            readPayloadString(payload, "step"));
                    break;
                }
                case ACTION_EDIT_ERROR:
                {
                    // The "error" field is read with asInt, so under Jackson's rules a value that
                    // is not numeric becomes 0. A missing payload or "error" field throws, and the
                    // catch logs it.
                    AnalyticsEventHub.IMPL.trackEditError(readPayloadString(payload, "name"),
                            payload.get("error").asInt(), readPayloadString(payload, "message"),
                            portalPageName(getPortalPath()), readPayloadString(payload, "step"));
                    break;
                }
                case WEB_PORTAL_ACTION_ERROR:
                {
                    handleAppError(payload);
                    break;
                }
                case WEB_PORTAL_SHOULD_IFRAME_SHOW:
                {
                    handleIframeShow(actionJson);
                    break;
                }
                case WEB_PORTAL_DEPOSIT:
                {
                    if (payload != null)
                    {
                        handleDepositEvent(payload);
                    }
                    break;
                }
                case WEB_PORTAL_GET_TOKEN:
                {
                    // The token reply needs the view's bridge, so it is sent through
                    // postViewAction.
                    postViewAction(this::sendLoginToken);
                    break;
                }
                case WEB_PORTAL_SHOULD_SHOW:
                {
                    handleShouldShow(actionJson);
                    break;
                }
                case WEB_PORTAL_ACTION_UPDATE_SET:
                {
                    handleUpdateSet(actionJson);
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Every failure in parsing, or in a handler that the switch calls directly, is logged
            // and not rethrown, so a bad message does not reach the caller. Lambdas passed to
            // postViewAction are outside this catch if they run after this method returns.
            mLogger.error("onJavaScriptAction failed!", e);
        }
    }

    /**
     * Should be called when send 'exec' message
     *
     * @param ref   referee id to use
     * @param key   data key
     * @param value data value
     * @return generated 'exec' message
     */
    public final String buildExecMessage(String ref, String key, String value)
    {
        // Key and value are both escaped and quoted, so the payload is always a single string
        // pair. For example, key "payPalMetadataId" with value "abc" gives "payload":
        // {"payPalMetadataId":"abc"}.
        String actionStr = "{ \"type\": \"" + WEB_PORTAL_ACTION_EXEC + "\", " +
                "\"ref\": " + jsonRef(ref) + ", " +
                "\"payload\": {\"" + jsonEscape(key) + "\":\"" + jsonEscape(value) + "\"}}";

        mLogger.debug("WebPortalPresenter onSendMessage: {}", actionStr);

        return actionStr;
    }

    /**
     * Should be called when send message
     *
     * @param ref   referee id to use
     * @param type  action type
     * @param key   data key
     * @param value data value
     * @return generated message
     */
    public final String buildTypedMessage(String ref, String type, String key, boolean value)
    {
        // The type is supplied by the caller and escaped here. The value is a Java boolean written
        // bare. For example, type "@app/shouldIframeShow", ref "7", key "loadPage" and false give
        // { "type": "@app/shouldIframeShow", "ref": 7, "payload": {"loadPage": false}}.
        String actionStr = "{ \"type\": \"" + jsonEscape(type) + "\", " +
                "\"ref\": " + jsonRef(ref) + ", " +
                "\"payload\": {\"" + jsonEscape(key) + "\": " + value + "}}";

        mLogger.debug("WebPortalPresenter onSendMessage: {}", actionStr);

        return actionStr;
    }

    /**
     * Should be called when get tag name
     *
     * @return tag name
     */
    @Override
    @Nullable
    public String getTag()
    {
        // Maps the loaded portal page to a fixed tag. Both bonus-history pages share one tag. A
        // null path, or any page not listed, gives null.
        String result;
        WebPage2 webPage = getPortalPath();
        if (webPage == null)
        {
            return null;
        }

        switch (webPage)
        {
            case TRANSACTION_HISTORY: //History
                result = "transaction_history";
                break;
            case PROMOTIONS:
                result = "promotions";
                break;
            case BONUS_HISTORY:
            case BONUS_HISTORY_ACTIVE: //Bonuses
                result = "evtavio_bonuses";
                break;
            case PERSONAL_DETAILS:
                result = "account_details";
                break;
            case TERMS_CONDITIONS:
                result = "term_and_conditions";
                break;
            case COOKIE_POLICY:
                result = "cookies_policy";
                break;
            case PRIVACY_POLICY:
                result = "privacy_policy";
                break;
            case BETTING_RULES:
                result = "betting_rules";
                break;
            case BONUS_RULES:
                result = "bonus_rules";
                break;
            case PLAY_RESPONSIBLY_LOGGED_IN:
                result = "bet_responsibly";
                break;
            case PLAY_RESPONSIBLY:
                result = "responsible_gambling";
                break;
            case MODERN_SLAVERY:
                result = "modern_slavery_policy";
                break;
            case EDIT_PASSWORD:
                result = "update_pswd";
                break;
            case FORGOT_PASSWORD:
                result = "forgot_password";
                break;
            case GOLDEN_RACE:
                result = "golden_race";
                break;
            case DEPOSIT_FUNDS:
                result = "deposit";
                break;
            case WITHDRAWAL:
                result = "withdrawal";
                break;
            default:
                result = null;
        }

        return result;
    }

    /**
     * Returns null when the payload or the key is missing. Any node that is present is returned
     * through asText, so a number such as 2 becomes "2".
     */
    @Nullable
    public final String readPayloadString(JsonNode payload, String key)
    {
        if (payload != null)
        {
            JsonNode value = payload.get(key);
            if (value != null)
            {
                return value.asText();
            }
        }

        return null;
    }

    public final String portalPageName(WebPage2 path)
    {
        // Only three pages have names here, and every other page returns null. The enum switch
        // dereferences path, so a null path throws instead of returning null.
        switch (path)
        {
            case FORGOT_PASSWORD:
                return PAGE_NAME_FORGOT_PASSWORD;
            case DEPOSIT_FUNDS:
                return PAGE_NAME_DEPOSIT;
            case REGISTRATION:
                return PAGE_NAME_REGISTRATION;
        }

        return null;
    }

    /**
     * Should be called when send timer message
     *
     * @param time    time value
     * @param eventId event id to use
     * @return generated timer message
     */
    public final String buildTimerMessage(long time, String eventId)
    {
        // The time is written as a bare number under "timerTime". Callers pass milliseconds, so 15
        // elapsed minutes become "timerTime": 900000.
        String actionStr = "{ \"type\": \"" + WEB_PORTAL_ACTION_EXEC + "\", " +
                "\"ref\": " + jsonRef(eventId) + ", " +
                "\"payload\": { \"timerTime\": " + time + "}}";

        mLogger.debug("WebPortalPresenter onSendMessage: {}", actionStr);
        return actionStr;
    }

    private static String jsonEscape(String value)
    {
        // Escapes a string for use between JSON quotes but adds no quotes itself; the callers add
        // them. A null value gives the text null, which inside quotes is a string, not a JSON
        // null.
        return value == null ? "null" : new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }

    /**
     * Decides how the ref is written. An optional minus, digits and an optional decimal part are
     * written bare as a JSON number, so "42" gives 42 and "-3.5" gives -3.5. Null gives a JSON
     * null. Anything else is escaped and quoted, so "abc" gives "abc", and "1e5" is quoted too
     * because the pattern has no exponent.
     */
    private static String jsonRef(String ref)
    {
        if (ref == null || ref.matches("-?\\d+(\\.\\d+)?"))
        {
            return String.valueOf(ref);
        }
        return "\"" + jsonEscape(ref) + "\"";
    }

    /**
     * Should be called for send reality check
     *
     * @param interval reality check interval
     * @param eventId  event id
     * @param webView web view to use
     */
    public final void sendRealityCheckTime(long interval, String eventId, WebBrowser webView)
    {
        // The interval is used unchanged as timerTime. The caller converts it to milliseconds
        // before the call.
        webView.getBridge().setUserId(buildTimerMessage(interval, eventId));
    }

    /**
     * Should be called for send paypal metadata
     *
     * @param eventId       event id
     * @param payPalETSCode payPal metadata
     */
    public final void sendPayPalMetadata(String eventId, String payPalETSCode)
    {
        // With a metadata id, the reply carries it under payPalMetadataId. A null id instead
        // produces an error reply with code "433". Both replies carry the same ref.
        final String message = payPalETSCode != null ?
                buildExecMessage(eventId, PAY_PAL_METADATA_SET, payPalETSCode) :
                buildErrorMessage("433", "Unable to generate PayPal metadata", eventId);

        postViewAction(webView -> webView.getBridge().setUserId(message));
    }

    public final void handleClose(JsonNode actionJson, WebBrowser webView)
    {
        // The cast to V is unchecked. onJavaScriptAction passes the view that its postViewAction
        // lambda received.
        handleAppAction((V) webView, actionJson);
    }

    /**
     * Should be called when need to apply web portal title
     *
     * @param title web portal title to use
     * @param webView web view to use
     */
    public final void applyPageTitle(String title, final WebBrowser webView)
    {
        // Back is enabled from canGoBack, which reads the presenter's current view history. The
        // toolbar is then redrawn so the title and the back state show together.
        webView.setTitle(title);
        webView.setBackEnabled(canGoBack());
        webView.updateToolbar();
    }

    /**
     * Should be called when need to show trustly iframe
     *
     * @param eventId event id to use
     * @param type action type
     * @param url iframe url
     * @param title iframe title to use
     * @param webView web view to use
     */
    public final void showTrustlyIframe(String eventId, String type, String url, String title, WebBrowser webView)
    {
        // First tells the page, under the request's ref, "loadPage": false. Then the Trustly page
        // is opened natively with the given url and title.
        webView.getBridge().setUserId(buildTypedMessage(eventId, type, "loadPage", false));
        webView.getNavigation().openTrustlyPage(url, title);
        webView.isVisible2();
    }

    /**
     * Should be called when need to show bluem iframe
     *
     * @param eventId event id to use
     * @param type action type
     * @param url iframe url
     * @param title iframe title to use
     * @param webView web view to use
     */
    public final void showBluemIframe(String eventId, String type, String url, String title, WebBrowser webView)
    {
        // Same reply as the Trustly path, then the Bluem page is opened natively with the url and
        // title.
        webView.getBridge().setUserId(buildTypedMessage(eventId, type, "loadPage", false));
        webView.getNavigation().openBluemPage(url, title);
    }

    /**
     * Should be called when need to show idin iframe
     *
     * @param eventId event id to use
     * @param type action type
     * @param url iframe url
     * @param webView web view to use
     */
    public final void showIdinIframe(String eventId, String type, String url, WebBrowser webView)
    {

        // Same reply as the other iframe paths, but the iDIN page is opened with the url only and
        // takes no title.
        webView.getBridge().setUserId(buildTypedMessage(eventId, type, "loadPage", false));
        webView.getNavigation().openIdinPage(url);
    }

    /**
     * Should be called when need to show promotion iframe
     *
     * @param eventId event id to use
     * @param type action type
     * @param promotionId promotion id
     * @param webView web view to use
     */
    public final void showPromotionFrame(String eventId, String type, String promotionId, WebBrowser webView)
    {
        // This reply goes through setSessionPair, with the quoted asterisk string as its second
        // argument, instead of setUserId. Promotions are then opened natively at the given id.
        webView.getBridge().setSessionPair(buildTypedMessage(eventId, type, "loadPage", false), "\"*\"");
        webView.getNavigation().openPromotions(promotionId, null);
    }

    /**
     * Should be called when action if happen
     *
     * @param actionJson - origin json to use
     */
    public final void handleAction(JsonNode actionJson)
    {
        // Reads "type" and "id" from the payload. A missing "payload" or "id" throws here, and
        // onJavaScriptAction logs it. A missing type sends the view to the home deep link.
        final JsonNode payload = actionJson.get(PAYLOAD);
        final JsonNode type = payload.get("type");
        final String id = payload.get("id").asText();
        if (type == null || id == null)
        {
            postViewAction(webView -> DeepLink.open(mClientContext, webView.getNavigation(), DeepLink.HOME));
        }
        else
        {
            String eventId;
            switch (type.asText())
            {
                case "casino":
                    // The action is tracked first. If the app config exists and the casino feature
                    // is enabled, the view switches to the casino tab and opens the game with the
                    // sent id. Otherwise it falls back to the casino-lobby deep link.
                    AnalyticsEventHub.IMPL.trackPortalAction(type.asText(), id);
                    AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
                    if (appConfig != null && appConfig.features.casino.isEnabled(mClientContext))
                    {
                        postViewAction(webView ->
                        {
                            webView.getNavigation().openTab(LobbyTab.CasinoTab.INSTANCE, true);
                            webView.getNavigation().openCasinoGame(id, null, null);
                        });
                    }
                    else
                    {
                        postViewAction(webView -> DeepLink.open(mClientContext, webView.getNavigation(), DeepLink.CASINO_LOBBY));
                    }
                    break;
                case "event":
                    // An event that the client context already holds opens at once. Otherwise
                    // SingleEventTask fetches it and it opens when the result arrives. In both
                    // paths the promotions tab is selected after the event opens.
                    eventId = id;

                    Event event = mClientContext.getEvents().getEventById(eventId);
                    if (event != null)
                    {
                        postViewAction(webView ->
                        {
                            ValtaRenActions.Companion.openEvent(webView.getNavigation(), event, new SingleEventArgs());
                            webView.getNavigation().selectTab(LobbyTab.PromotionsTab.INSTANCE);
                        });
                    }
                    else
                    {
                        // The listener is an anonymous class, so it reaches the presenter through
                        // the static forward* helpers with WebPortalPresenter.this. A failed fetch
                        // falls back to the event deep link.
                        new SingleEventTask(mClientContext, eventId, null, null)
                                .setListener(new AsyncTask.TaskListener<Event>()
                                {
                                    @Override
                                    public void onResult(AsyncTask.TaskStatus status, final Event data)
                                    {
                                        forwardEventSuccess(WebPortalPresenter.this, (BasePresenter.ViewAction<WebBrowser>) webView ->
                                        {
                                            ValtaRenActions.Companion.openEvent(webView.getNavigation(), data, new SingleEventArgs());
                                            webView.getNavigation().selectTab(LobbyTab.PromotionsTab.INSTANCE);
                                        });
                                    }

                                    @Override
                                    public void onError(AsyncTask.TaskStatus status, Exception e)
                                    {
                                        forwardEventError(WebPortalPresenter.this, (BasePresenter.ViewAction<WebBrowser>) webView ->
                                                DeepLink.open(mClientContext, webView.getNavigation(), DeepLink.EVENT));
                                    }
                                }).start();
                    }
                    break;
                case "deeplink":
                // Deeplink and optin actions are only tracked, and no navigation happens here.
                case "optin":
                    AnalyticsEventHub.IMPL.trackPortalAction(type.asText(), id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Should be called when action in app is received
     */
    public void handleAppAction(final V webView, JsonNode actionJson)
    {
        // ScreenHost::isVisible2 is posted to the view first, unless the view's layer type is
        // IGNORED.
        if(webView.getLayerType() != PageType.LayerType.IGNORED)
        {
            postViewAction(ScreenHost::isVisible2);
        }
        
        // Example: on the deposit page with the lobby showing the casino tab, lobbyPresent is
        // true, so casinoTabs and nextGameOpen are true. In that case "home", "more" and
        // "promotions" leave navigation alone. A PICK6 page also counts while on the deposit page.
        // On any other portal page nextGameOpen is false.
        final LobbyPage lobby = (LobbyPage) webView.getNavigation().findPage(PageType.LOBBY);
        final boolean gamePresent = webView.getNavigation().findPage(PageType.CASINO_GAME) != null;
        final boolean lobbyPresent = lobby != null && (lobby.getTabs().getCurrentTab() == LobbyTab.CasinoTab.INSTANCE || lobby.getTabs().getCurrentTab() == LobbyTab.LiveCasinoTab.INSTANCE || lobby.getTabs().getCurrentTab() == LobbyTab.LottoTab.INSTANCE);
        final boolean casinoTabs = gamePresent || lobbyPresent;
        final boolean isDepositPage = getPortalPath() == WebPage2.DEPOSIT_FUNDS;
        final boolean nextGameOpen = isDepositPage && (casinoTabs || webView.getNavigation().findPage(PageType.PICK6) != null);

        // A lobby on the casino, live casino or lotto tab is refreshed before the action is
        // handled, whatever the action is.
        if (lobbyPresent)
        {
            lobby.refresh();
        }

        JsonNode payload = actionJson.get(PAYLOAD);
        if (payload != null)
        {
            JsonNode action = payload.get("action");
            if(action != null)
            {
                switch (action.asText())
                {
                    case "home":
                        if (!nextGameOpen)
                        {
                            webView.getNavigation().openHome();
                        }
                        break;
                    case "questionnaire_open":
                        // Runs only when the brand feature is enabled. Each of the four fields is
                        // copied only when present, so a payload without "data" opens the
                        // questionnaire with default params.
                        if (mClientContext.getBrandConfig().getFeatures().isQuestionnaireEnabled())
                        {
                            BonusList.QuestionnaireParams params = new BonusList.QuestionnaireParams();
                            if (payload.has("data"))
                            {
                                JsonNode data = payload.get("data");
                                if (data != null)
                                {
                                    if (data.has("questionnaire_id"))
                                    {
                                        params.setQuestionnaireId(data.get("questionnaire_id").asText());
                                    }
                                    if (data.has("trigger_type"))
                                    {
                                        params.setTriggerType(data.get("trigger_type").asText());
                                    }
                                    if (data.has("user_questionnaire_id"))
                                    {
                                        params.setUserQuestionnaireId(data.get("user_questionnaire_id").asText());
                                    }
                                    if (data.has("label"))
                                    {
                                        params.setLabel(data.get("label").asText());
                                    }
                                }
                            }
                            webView.getNavigation().openQuestionnaire(params);
                        }
                        break;
                    case "login":
                        // Login opens only while the login manager is not busy, so a login already
                        // in progress is not opened a second time.
                        if (!mClientContext.getLoginManager().isBusy())
                        {
                            webView.getNavigation().openLogin();
                        }
                        break;
                    case "logout":
                        // The PORTAL_APP_CLOSE error code is set on the login manager before the
                        // view goes home. No other logout call is made here.
                        mClientContext.getLoginManager().setErrorCode(LoginManager.GatewayErrorCode.PORTAL_APP_CLOSE);
                        webView.getNavigation().openHome();
                        break;
                    case "contactus":
                        webView.getNavigation().openContactUs();
                        break;
                    case "more":
                        if (!nextGameOpen)
                        {
                            webView.getNavigation().openMore(Navigator.TransitionDirection.DEFAULT);
                        }
                        break;
                    case "promotions":
                        if (!nextGameOpen)
                        {
                            webView.getNavigation().openPromotions(null, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Should be called when need to remember started edit data
     *
     * @param payload action payload
     */
    public void onEditStarted(JsonNode payload)
    {
        // Reads the same fields as edit completed: null for a missing name or step, and the page
        // name from portalPageName.
        AnalyticsEventHub.IMPL.trackEditStarted(readPayloadString(payload, "name"), portalPageName(getPortalPath()),
                readPayloadString(payload, "step"));
    }

    public final void handleAppError(JsonNode payload)
    {
        // Only "id" is optional, and it defaults to -1; asInt turns an id that is not numeric into
        // 0. "message" and "source" are dereferenced directly, so a payload without them throws
        // and onJavaScriptAction logs it.
        final JsonNode idJson = payload.get("id");
        final JsonNode messageJson = payload.get("message");
        final JsonNode sourceJson = payload.get("source");

        final String message = messageJson.asText();
        final int id = idJson == null ? -1 : idJson.asInt();
        final String source = sourceJson.asText();

        AnalyticsEventHub.IMPL.trackJavaScriptError(id, message, source);
    }

    @Override
    public void onStatusChanged()
    {
        // After the base status handling, the current login tokens are pushed to the page again,
        // so the page's tokens follow the session.
        super.onStatusChanged();
        postViewAction(this::sendLoginToken);
    }

    /**
     * Should be called when need to execute something
     *
     * @param activeData action data
     * @param eventId    event id
     */
    public final void handleExec(JsonNode activeData, final String eventId)
    {
        final RealityCheckService realityCheckManager = mClientContext.getRealityCheck();
        // Dispatches on the payload "name", and a missing name throws. Every reply carries eventId
        // as its ref.
        JsonNode payload = activeData.get(PAYLOAD);

        String payloadName = payload.get("name").asText();

        switch (payloadName)
        {
            case PAY_PAL_METADATA_GET:
                // The wallet answers through the callback. sendPayPalMetadata then posts either
                // the id or, for null, the error reply.
                mClientContext.getWallet().requestPayPalMetadataId(( paypalID) ->
                {
                    sendPayPalMetadata(eventId, paypalID);
                });
                break;
            case REALITY_CHECK_GET:
                // Elapsed time from the reality-check service is taken as minutes and sent as
                // milliseconds, so 15 becomes 900,000.
                final long realityCheckTime = TimeUnit.MINUTES.toMillis(realityCheckManager.getElapsedTime());
                postViewAction(webView -> sendRealityCheckTime(realityCheckTime, eventId, webView));
                break;
            case REALITY_CHECK_SET:
                if (payload.has("args"))
                {
                    JsonNode argsPayload = payload.get("args");
                    if (argsPayload.has("realityCheckTime"))
                    {
                        // asLong(-1) gives -1 for a value that cannot convert, and the check below
                        // then skips it. Zero and negative values are also ignored, and no reply
                        // is sent for them.
                        long interval = argsPayload.get("realityCheckTime").asLong(-1);

                        if (interval > 0)
                        {
                            // The service takes whole minutes, so the milliseconds are truncated:
                            // 90,000 ms gives 1 minute and 30,000 ms gives 0 minutes.
                            // intervalToPass keeps the original milliseconds for the reply.
                            final long realityCheckInterval = TimeUnit.MILLISECONDS.toMinutes(interval);
                            final long intervalToPass = interval;

                            realityCheckManager.setIntervalAsync(realityCheckInterval,
                                                                 new AsyncTask.TaskListener<Boolean>()
                                                                 {
                                                                     @Override
                                                                     public void onResult(AsyncTask.TaskStatus status, Boolean data)
                                                                     {
                                                                         // On success the page gets a timer reply that echoes
                                                                         // the requested milliseconds. The interval is then
                                                                         // also set directly on the service.
                                                                         forwardRealityCheckSuccess(WebPortalPresenter.this, (BasePresenter.ViewAction<WebBrowser>) webView -> sendTimer(intervalToPass, eventId, webView));
                                                                         realityCheckManager.setInterval(realityCheckInterval);
                                                                     }

                                                                     @Override
                                                                     public void onError(AsyncTask.TaskStatus status, Exception e)
                                                                     {
                                                                         String message = e.getMessage();

                                                                         // The error code is the HTTP status for an
                                                                         // HttpException and an empty string otherwise. The
                                                                         // message is the exception's message, and a null
                                                                         // message reaches the page as the text null through
                                                                         // jsonEscape.
                                                                         String errorCode = "";
                                                                         if (e instanceof HttpException)
                                                                         {
                                                                             errorCode = String.valueOf(((HttpException) e).response.statusCode);
                                                                         }
                                                                         final String errorCodeToPass = errorCode;

                                                                         forwardRealityCheckError(WebPortalPresenter.this, (BasePresenter.ViewAction<WebBrowser>) webView -> sendError(errorCodeToPass, message, eventId, webView));
                                                                     }

                                                                     // These helpers build their replies through the
                                                                     // static message builders and send them on the
                                                                     // view's bridge.
                                                                     private void sendTimer(long interval, String eventId, WebBrowser webView)
                                                                     {
                                                                         webView.getBridge().setUserId(timerMessageFor(WebPortalPresenter.this, interval, eventId));
                                                                     }

                                                                     private void sendError(String code, String message, String eventId, WebBrowser webView)
                                                                     {
                                                                         webView.getBridge().setUserId(errorMessageFor(WebPortalPresenter.this, code, message, eventId));
                                                                     }
                                                                 });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void handleHide(JsonNode actionJson)
    {

    }

    /**
     * Should be called when get data from form
     *
     * @param payload form payload
     */
    public void handleFormInteract(JsonNode payload)
    {
        // A missing action becomes "", which matches none of the branches below.
        String action = (payload.has("action")) ? payload.get("action").asText() : "";
        if (getPortalPath() == WebPage2.DEPOSIT_FUNDS)
        {
            // A deposit click is tracked, with any missing data field sent as an empty string.
            // Nothing is tracked when there is no "data".
            if ("btn_deposit".equals(action))
            {
                final JsonNode dataJson = payload.get("data");
                if (dataJson != null)
                {
                    JsonNode paymentMethodJson = dataJson.get("paymentMethod");
                    JsonNode amountJson = dataJson.get("amount");
                    JsonNode bankCodeJson = dataJson.get("bankCode");

                    String paymentMethod = paymentMethodJson == null ? "" : paymentMethodJson.asText();
                    String amount = amountJson == null ? "" : amountJson.asText();
                    String bankCode = bankCodeJson == null ? "" : bankCodeJson.asText();
                    AnalyticsEventHub.IMPL.trackDepositClicked(paymentMethod, amount, bankCode);
                }
            }
        }
        else if (getPortalPath() == WebPage2.FORGOT_PASSWORD &&
                ("sendcode".equalsIgnoreCase(action) || "entercode".equalsIgnoreCase(action) || "setpass".equalsIgnoreCase(action)))
        {
            AnalyticsEventHub.IMPL.trackForgotPasswordStep(action);
        }
    }

    /**
     * Should be called when need to show something on WEB page
     *
     * @param payload action data
     */
    public final void handleShow(JsonNode payload)
    {
        // A missing action throws here. Only registration and login do anything, and only while
        // the login manager is not busy; they run through postViewCallback.
        String action = payload.get("action").asText();
        switch (action)
        {
            case "registration":
                if (!mClientContext.getLoginManager().isBusy())
                {
                    postViewCallback(webView -> webView.getNavigation().openRegistration());
                }
                break;
            case "login":
                if (!mClientContext.getLoginManager().isBusy())
                {
                    postViewCallback(webView -> webView.getNavigation().openLogin());
                }
                break;
        }
    }

    /**
     * Should be called when deposit summary event was happen
     *
     * @param payload deposit data
     */
    public void handleDepositEvent(JsonNode payload)
    {
        // An absent eventType or eventName becomes null, so equalsIgnoreCase is false and the
        // event is ignored.
        String eventType = payload.has("eventType") ? payload.get("eventType").asText() : null;
        String eventName = payload.has("eventName") ? payload.get("eventName").asText() : null;

        if ("process".equalsIgnoreCase(eventType) && "status".equalsIgnoreCase(eventName))
        {
            if (payload.has("result") && payload.has("data"))
            {
                JsonNode dataJson = payload.get("data");
                String result = payload.get("result").asText();
                // On success, the purchase is tracked only if deposit_id, amount and methodCode
                // are all present. The balance is refreshed for any success.
                if ("success".equalsIgnoreCase(result))
                {
                    if (dataJson.has("deposit_id"))
                    {
                        String transactionId = dataJson.get("deposit_id").asText();

                        if (dataJson.has("amount"))
                        {
                            String amount = dataJson.get("amount").asText();

                            if (dataJson.has("methodCode"))
                            {
                                String paymentMethod = dataJson.get("methodCode").asText();

                                AnalyticsEventHub.IMPL.trackPurchase(transactionId, paymentMethod, amount);
                            }
                        }
                    }

                    mClientContext.getUserDataManager().refreshBalance();
                }
                else if ("fail".equalsIgnoreCase(result) && dataJson.has("error"))
                {
                    String errorCode = dataJson.get("error").asText();

                    if (dataJson.has("message"))
                    {
                        String errorMessage = dataJson.get("message").asText();

                        AnalyticsEventHub.IMPL.trackDepositFailed(errorCode, errorMessage);

                        AnalyticsEventHub.IMPL.sendRequest(errorCode, errorMessage, ApiBridge.Endpoint.DEPOSIT);
                    }
                }
            }
        }
    }

    @Override
    public void onUrlLoaded(final V webView, final String url)
    {
        super.onUrlLoaded(webView, url);
        // The PhaseTimer from getLoginManager is passed to each analytics call. The switch
        // dereferences the portal path.
        final PhaseTimer loginManager = getLoginManager();

        switch (getPortalPath())
        {
            case TRANSACTION_HISTORY: //History
                try
                {
                    // Reads back the dateStart and dateEnd arguments and expects them in
                    // yyyy-MM-dd form. A missing value or a parse failure skips these analytics
                    // without any message.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    long startTime = df.parse(webView.getParam("dateStart")).getTime();
                    long endTime = df.parse(webView.getParam("dateEnd")).getTime();

                    postViewAction(webView2 ->
                    {
                        AnalyticsEventHub.IMPL.onSelectionTimeChanged(loginManager, startTime, endTime);
                        AnalyticsEventHub.IMPL.onPromoViewed(loginManager);
                    });
                }
                catch (Exception ignored)
                {
                }
                break;
            case PROMOTIONS: //Promotions
                AnalyticsEventHub.IMPL.onPromotionsPageViewed(loginManager);
                break;
            case BONUS_HISTORY:
            case BONUS_HISTORY_ACTIVE: //Bonuses
                AnalyticsEventHub.IMPL.onQuestionViewed(loginManager);
                break;
            case PERSONAL_DETAILS:
                AnalyticsEventHub.IMPL.onUpgradeViewed(loginManager);
                break;
            case TERMS_CONDITIONS:
                AnalyticsEventHub.IMPL.onTermsViewed(loginManager);
                break;
            case COOKIE_POLICY:
                AnalyticsEventHub.IMPL.onHelpViewed(loginManager);
                break;
            case PRIVACY_POLICY:
                AnalyticsEventHub.IMPL.onPrivacyPageViewed(loginManager);
                break;
            case BETTING_RULES:
                AnalyticsEventHub.IMPL.onNotificationViewed(loginManager);
                break;
            case BONUS_RULES:
                AnalyticsEventHub.IMPL.onOptionsViewed(loginManager);
                break;
            case PLAY_RESPONSIBLY_LOGGED_IN:
                AnalyticsEventHub.IMPL.onAppStarted(loginManager);
                break;
            case PLAY_RESPONSIBLY:
                AnalyticsEventHub.IMPL.onNoticeViewed(loginManager);
                break;
            case MODERN_SLAVERY:
                AnalyticsEventHub.IMPL.onStatsViewed(loginManager);
                break;
            case EDIT_PASSWORD:
                AnalyticsEventHub.IMPL.onAccountViewed(loginManager);
                break;
            case FORGOT_PASSWORD:
                AnalyticsEventHub.IMPL.onOutcomeViewed(loginManager);
                break;
            case GOLDEN_RACE:
                AnalyticsEventHub.IMPL.onJoinViewed(loginManager);
                break;
            default:
                break;
        }

        // The trace stops after every page, including pages that have no analytics case.
        stopPerformanceTrace();
    }

    /**
     * Should be called for navigate to page
     *
     * @param actionJson action data
     */
    public void handlePageShow(JsonNode actionJson)
    {
        // Title and name default to empty strings. A message without "payload" throws here.
        final String title = actionJson.get(PAYLOAD).has(TITLE) ? actionJson.get(PAYLOAD).get(TITLE).asText() : "";
        final String name = actionJson.get(PAYLOAD).has("name") ? actionJson.get(PAYLOAD).get("name").asText() : "";

        postViewAction(webView -> applyPageTitle(title, webView));
        // Sent on every page show, but it only has an effect on the bonus-history page in debug.
        sendCompsAllowed(true);

        final PhaseTimer loginManager = getLoginManager();

        // The name is compared ignoring case. The trace starts, the timer is reset, the view is
        // tracked and the trace stops, so the trace covers only the tracking call.
        if (name.equalsIgnoreCase(PAGE_NAME_EDIT_PASSWORD))
        {
            AnalyticsEventHub.IMPL.startTrace(EDIT_PASSWORD_PERFORMANCE);
            loginManager.reset();
            AnalyticsEventHub.IMPL.onAccountViewed(loginManager);
            AnalyticsEventHub.IMPL.stopTrace(EDIT_PASSWORD_PERFORMANCE);
        }
        else if (name.equalsIgnoreCase(PAGE_NAME_RESET_PASSWORD))
        {
            AnalyticsEventHub.IMPL.startTrace(RESET_PASSWORD_PERFORMANCE);
            loginManager.reset();
            AnalyticsEventHub.IMPL.onSearchViewed(loginManager);
            AnalyticsEventHub.IMPL.stopTrace(RESET_PASSWORD_PERFORMANCE);
        }
    }

    /**
     * Should be called for approve PayPal
     *
     * @param payload data
     */
    public final void handlePayPalApproval(JsonNode payload)
    {
        // Acts only on the deposit page, only for an approval URL that is present and not empty,
        // and only when the config is missing or asks for the system browser.
        if (getPortalPath() == WebPage2.DEPOSIT_FUNDS && payload.has(APPROVAL_URL))
        {
            String approvalUrl = payload.get(APPROVAL_URL).asText("");
            if (!approvalUrl.isEmpty())
            {
                final AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
                if (config == null || config.features.paypal.isSystemBrowser)
                {
                    postViewAction(webView ->
                    {
                        // The current page is closed before the URL opens externally.
                        webView.getNavigation().closeCurrentPage();
                        webView.getNavigation().openExternally(approvalUrl);
                    });
                }
            }
        }
    }

    /**
     * Should be called when iframe should be shown
     *
     * @param actionJson origin action json
     */
    public void handleIframeShow(JsonNode actionJson)
    {
        // The message's type and id become the reply's type and ref. The title comes from the
        // payload's "name", or is empty without one. methodCode is matched with exact case, and
        // other codes are ignored. A missing id or methodCode throws.
        String type = actionJson.get("type").asText();
        String eventId = actionJson.get("id").asText();
        JsonNode payload = actionJson.get(PAYLOAD);
        String title = payload.has("name") ? actionJson.get(PAYLOAD).get("name").asText() : "";
        String methodCode = payload.get("methodCode").asText();

        if ("trustly".equals(methodCode))
        {
            String url = payload.get("iframeUrl").asText();
            postViewAction(webView -> showTrustlyIframe(eventId, type, url, title, webView));
        }
        else if ("bluem-ideal".equals(methodCode))
        {
            String url = payload.get("iframeUrl").asText();
            postViewAction(webView -> showBluemIframe(eventId, type, url, title, webView));
        }
        else if ("iDin".equals(methodCode))
        {
            String url = payload.get("iframeUrl").asText();
            postViewAction(webView -> showIdinIframe(eventId, type, url, webView));
        }
    }

    /**
     * Should be called when need to check that actions should to happen
     *
     * @param actionJson action data
     */
    public void handleShouldShow(JsonNode actionJson)
    {
        JsonNode payload = actionJson.get(PAYLOAD);
        JsonNode nameJson = payload.get("name");

        if(nameJson != null)
        {
            switch (nameJson.asText())
            {
                // A promotion needs "params" with an "id". Without it this line throws and
                // onJavaScriptAction logs it.
                case "Promotion":
                    String type = actionJson.get("type").asText();
                    final String eventId = actionJson.get("id").asText();
                    final String promotionId = payload.get("params").get("id").asText();

                    postViewAction(webView -> showPromotionFrame(eventId, type, promotionId, webView));
                    break;
                case "DepositLimits":
                    // Deposit limits are only tracked, and no reply is sent to the page.
                    AnalyticsEventHub.IMPL.trackDepositLimitsShown();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean canGoBack()
    {
        // Returns false when no view is attached.
        WebView2 webView = getView();
        return webView != null && webView.canGoBack();
    }

    /**
     * Should be implemented when need to handle web portal update set action.
     * Could be implemented in children
     *
     * @param actionJson action data
     */
    public void handleUpdateSet(JsonNode actionJson)
    {

    }

    @Override
    public void onViewAttached(V view)
    {
        super.onViewAttached(view);
        // Registered here and removed in onViewDetached, so user-info changes reach the page only
        // while a view is attached.
        mClientContext.getUserDataManager().addUserInfoChangedListener(mUserInfoListener);
    }

    @Override
    public void onViewDetached(V view)
    {
        super.onViewDetached(view);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(mUserInfoListener);

        // Leaving the upload-documents page forces a refresh of the user info.
        if(getPortalPath() == WebPage2.UPLOAD_DOCUMENTS)
        {
            mClientContext.getUserDataManager().refreshUserInfo(true);
        }
    }

    /**
     * These static helpers delegate to the instance builders. The nested listeners in handleAction
     * and handleExec use them with WebPortalPresenter.this.
     */
    public static String errorMessageFor(WebPortalPresenter presenter, String code, String message, String eventId)
    {
        return presenter.buildErrorMessage(code, message, eventId);
    }

    public static String timerMessageFor(WebPortalPresenter presenter, long interval, String eventId)
    {
        return presenter.buildTimerMessage(interval, eventId);
    }

    /**
     * Each forward helper returns whatever postViewAction returns for the given presenter and
     * action.
     */
    public static boolean forwardEventSuccess(WebPortalPresenter presenter, BasePresenter.ViewAction action)
    {
        return presenter.postViewAction(action);
    }

    public static boolean forwardEventError(WebPortalPresenter presenter, BasePresenter.ViewAction action)
    {
        return presenter.postViewAction(action);
    }

    public static boolean forwardRealityCheckSuccess(WebPortalPresenter presenter, BasePresenter.ViewAction action)
    {
        return presenter.postViewAction(action);
    }

    public static boolean forwardRealityCheckError(WebPortalPresenter presenter, BasePresenter.ViewAction action)
    {
        return presenter.postViewAction(action);
    }
}
