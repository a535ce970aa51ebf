/*
 * Drives a web-hosted casino lobby page and bridges it to the app's login, user-data and
 * navigation services. Binding the view registers this presenter with the login manager, user data
 * manager, client context and the view's navigator, and unbinding removes the same registrations.
 * JSON messages from the page arrive in onJavaScriptAction and are dispatched on their "type"
 * field. Most handlers post view actions that push session tokens, user info or tracking status
 * into the page, navigate, or route to login. Login and prolong callbacks either reload the lobby
 * URL or refresh the user state. Static helpers build casino, live-casino and widget URLs from the
 * environment's web portal base URL.
 */
package velnedex.corp.velderio.core.web.casino.lobby;

import app.analytics.AnalyticsEventHub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.core.JsonFactory;


import app.analytics.events.ApiBridge;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.LoginTrigger;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.PortalWebPage;
import velnedex.corp.velderio.core.web.WebPage2;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import auth.AuthResult;

import app.consent2.ConsentManager;
import app.tracking.Listener;
import app.tracking.UserIdentity;

public class CasinoLobbyPresenter extends PortalWebPage<CasinoLobbyView> implements Navigator.NavigationListener, UserDataManager.UserInfoListener, Listener {
    /**
     * Path segments placed after the portal base URL; buildCasinoUrl uses CASINO_PATH and
     * buildLiveCasinoUrl uses LIVE_CASINO_PATH.
     */
    public static final String CASINO_PATH = "casino";
    public static final String GOLDEN_RACE_PATH = "casino/virtuals/golden-race";
    public static final String LIVE_CASINO_PATH = "casino/live-casino";

    /**
     * Values of the JSON "type" field handled in onJavaScriptAction; the other types there are
     * matched as string literals.
     */
    public static final String MESSAGE_TYPE_OPEN_GAME = "openGame";
    public static final String MESSAGE_TYPE_LOAD_COMPLETED = "loadCompleted";

    /**
     * Set from the geo locale manager in onViewBound and compared in onLoginSuccess to detect a
     * country switch; it stays null until the first bind, so a login before then only refreshes
     * user state.
     */
    private String mCountry;

    public CasinoLobbyPresenter(ClientContext clientContext, WebPage2 portal) {
        super(clientContext, portal);
    }

    /**
     * Registered through setSession in onViewBound and removed with removeAuthorizationListener in
     * onViewUnbound.
     */
    private final LoginManager.AuthorizationListener mProlongListener = this::onProlongRequested;

    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {

        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode error) {
            postViewAction(this::onAuthChanged);
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
            // The gateway profile country wins when user info is loaded; otherwise
            // brandCountryCode equals mCountry and the refresh branch runs. Example: mCountry
            // "de", profile "AT" reloads the lobby and stores "AT"; profile "DE" matches
            // case-insensitively and only refreshes user state.
            String brandCountryCode;
            GatewayUserInfo info = mClientContext.getUserDataManager().getUserInfo();
            if (info != null) {
                String gatewayCountryCode = info.getUserProfile().getCountryCode();
                brandCountryCode = gatewayCountryCode;
            } else {
                brandCountryCode = mCountry;
            }
            if (mCountry != null && !mCountry.equalsIgnoreCase(brandCountryCode)) {
                mCountry = brandCountryCode;
                postViewAction(this::onCountryChanged);
            } else {
                refreshUserState();
            }
        }

        // Private to this listener and distinct from the presenter's onCountryChanged(String)
        // override, which does nothing.
        private void onCountryChanged(CasinoLobbyView view) {
            loadInitialUrl(view);
        }

        private void onAuthChanged(CasinoLobbyView view) {
            loadInitialUrl(view);
        }
    };

    private void onProlongRequested(AuthResult authResult) {
        refreshUserState();
    }

    /**
     * showSessionInfo is posted even without a session, so the page then receives empty tokens;
     * user data and session start time are pushed only when gateway data exists.
     */
    private void refreshUserState() {
        LoginSession session = mClientContext.getLoginManager().getInputSession();
        UserSession gatewayData = session != null ? session.getGatewayData() : null;
        postViewAction((view) -> {
            showSessionInfo(gatewayData, view);
        });
        if (gatewayData != null) {
            postViewAction((view) -> {
                updateUserData(gatewayData, view);
            });
        }
    }

    private void pushTrackingStatus() {
        postViewLockedAction(this::sendTrackingStatus);
    }

    @Override
    public String getTag() {
        // The null check must come first because a switch on a null enum value throws; paths
        // without a case fall through to the generic "casino" tag.
        WebPage2 path = getPortalPath();
        if (path == null) {
            return null;
        }
        switch (path) {
            case CASINO:
                return "casino_home";
            case LIVE_CASINO:
                return "livecasino_home";
            case GOLDEN_RACE:
                return "golden_race";
        }
        return "casino";
    }

    @Override
    public void onViewBound(CasinoLobbyView view) {
        super.onViewBound(view);
        // The country is captured before the login listener is added so that onLoginSuccess always
        // has a baseline to compare against.
        mCountry = mClientContext.getGeoLocaleManager().getNormalizedCountry();
        mClientContext.getLoginManager().setSession(mProlongListener);
        mClientContext.getLoginManager().addListener(mAuthListener);
        mClientContext.getUserDataManager().addUserInfoUpdatedListener(this);
        mClientContext.addListener(this);
        view.getNavigation().addNavigationListener(this);
    }

    @Override
    public void onViewUnbound(CasinoLobbyView view) {
        super.onViewUnbound(view);
        mClientContext.getLoginManager().removeAuthorizationListener(mProlongListener);
        mClientContext.getLoginManager().removeListener(mAuthListener);
        mClientContext.getUserDataManager().removeUserInfoUpdatedListener(this);
        mClientContext.removeListener(this);
        view.getNavigation().removeNavigationListener(this);
        // Resetting the phase timer makes the next bind start a fresh measurement for onUrlLoaded.
        getPhaseTimer().reset();
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldData, GatewayUserInfo newData) {
        // Only the new info is forwarded to the page; oldData is not used.
        postViewAction((view) -> {
            view.getLobbyActions().setUserInfo(newData);
        });
    }

    @Override
    public void onConsentManagerReady(ConsentManager consentManager) {
        pushTrackingStatus();
    }

    /**
     * Intentionally empty; country switches are detected at login success instead.
     */
    @Override
    public void onCountryChanged(@NotNull String countryCode) {

    }

    @Override
    public void onJavaScriptAction(String message) {
        mLogger.debug("LsLobbyCasinoPresenter onJavaScriptAction: {}", message);
        try {
            // Any failure here or below, such as malformed JSON or a missing "type" field, lands
            // in the catch at the end and is only logged.
            JsonNode json = (JsonNode) new JsonFactory(new ObjectMapper()).createParser(message).readValueAsTree();
            String messageType = json.get("type").asText();
            JsonNode messagePayload = json.get("nativeMessagePayload");

            // The toggle is read once per message, and a missing app config means the old
            // protocol.
            final boolean newCasinoProtocol = mClientContext.getAppConfigManager().getAppConfig() != null && mClientContext.getAppConfigManager().getAppConfig().featureToggles.enableNewCasinoProtocol;

            switch (messageType) {
                case MESSAGE_TYPE_OPEN_GAME:
                    handleOpenGame(messagePayload);
                    break;
                // Sent by the page once it has loaded, which is when session data and tracking
                // status can first be pushed into it.
                case MESSAGE_TYPE_LOAD_COMPLETED:
                    refreshUserState();
                    pushTrackingStatus();
                    break;
                case "showProfile":
                    postViewAction((view) -> {
                        view.getNavigation().openWithTransition(Navigator.TransitionDirection.DEFAULT);
                    });
                    break;
                case "showDeposit":
                    postViewAction((view) -> {
                        view.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS);
                    });
                    break;
                case "showTransactionHistory":
                    postViewAction((view) -> {
                        view.getNavigation().openWebPage(WebPage2.TRANSACTION_HISTORY);
                    });
                    break;
                // Exactly one of getToken and getTokens is honoured, depending on the protocol
                // toggle; the other is ignored, and both end up setting the ON_DEMAND login
                // trigger.
                case "getToken":
                    if (!newCasinoProtocol) {
                        postViewAction(this::requestToken);
                    }
                    break;
                case "getTokens":
                    if (newCasinoProtocol) {
                        postViewAction(this::requestTokens);
                    }
                    break;

                case "showLogin":
                    postViewAction(this::showLoginIfNeeded);
                    break;
                case "showLogout":
                    postViewAction(this::showLogout);
                    break;
                case "error":
                    // Forwards the page's error id and message to analytics under the casino lobby
                    // endpoint.
                    JsonNode payload = messagePayload.get("payload");
                    AnalyticsEventHub.IMPL.sendRequest(payload.get("id").asText(), payload.get("message").asText(), ApiBridge.Endpoint.CASINO_LOBBY);
                    break;
            }
        } catch (Exception e) {
            mLogger.error("onJavaScriptAction", e);
        }
    }

    private void showLoginIfNeeded(CasinoLobbyView view) {
        // While the login manager reports busy, the ON_DEMAND trigger is set; otherwise the
        // navigator goes back.
        if (mClientContext.getLoginManager().isBusy()) {
            mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
        } else {
            view.getNavigation().goBack();
        }
    }

    private void handleOpenGame(JsonNode messagePayload) {
        JsonNode payload = messagePayload.get("payload");
        // The category is URL-encoded with spaces as %20, and the raw value is kept only when
        // encoding returns null (empty value or encoding failure). Example: "new slots" becomes
        // "new%20slots".
        String category = payload.get("category").asText();

        String categoryParam = urlEncodeParam(Collections.singletonMap("category", category), "category");
        if (!StringUtils.isEmpty(categoryParam)) {
            category = categoryParam;
        }
        String lobby = null;
        if (payload.has("lobby")) {
            lobby = payload.get("lobby").asText();
        }
        String gameId = payload.get("gameId").asText();
        // When busy, the game opens directly as a named view-locked action; otherwise login opens
        // with a CASINO_GAME page request carrying category, gameId, the optional lobby and the
        // current normalized country.
        if (mClientContext.getLoginManager().isBusy()) {
            // Copies are needed because category and lobby are reassigned above and lambdas can
            // capture only effectively final locals.
            String finalCategory = category;
            String finalLobby = lobby;
            runViewLockedAction("CasinoLobby.OpenCasinoGame", 2, (view_) -> {
                openCasinoGame(finalCategory, gameId, finalLobby, view_);
            });
        } else {
            Map<String, String> categoryParams = new HashMap<>();
            categoryParams.put("category", category);
            categoryParams.put("gameId", gameId);
            if (lobby != null) {
                categoryParams.put("lobby", lobby);
            }
            categoryParams.put("countryCode", mClientContext.getGeoLocaleManager().getNormalizedCountry());
            postViewAction((view) -> {
                view.getNavigation().openLogin(new PageRequest(PageType.CASINO_GAME, categoryParams));
            });
        }
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
    }

    private void openCasinoGame(String category, String gameId, String lobbyPage, CasinoLobbyView view_) {
        openCasinoUrl(mClientContext, view_.getNavigation(), category, gameId, lobbyPage);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
        // Only casino game pages are reported to the lobby page; other pushes are ignored.
        if (navigationEntry.getType() == PageType.CASINO_GAME) {
            postViewAction((view) -> {
                view.getLobbyActions().onGameOpened();
            });
        }
    }

    @Override
    public void onUrlLoaded(CasinoLobbyView view, String url) {
        super.onUrlLoaded(view, url);

        PhaseTimer phaseTimer = getPhaseTimer();
        // A generic analytics event keyed by the lowercased path name is sent first, then one
        // event specific to the path, before the performance trace is stopped.
        AnalyticsEventHub.IMPL.onSelectionErrorChanged(phaseTimer, getPortalPath().toString().toLowerCase());
        switch (getPortalPath()) {
            case CASINO:
                AnalyticsEventHub.IMPL.onMenuViewed(phaseTimer);
                break;
            case LIVE_CASINO:
                AnalyticsEventHub.IMPL.onCalendarViewed(phaseTimer);
                break;
            case GOLDEN_RACE:
                AnalyticsEventHub.IMPL.onJoinViewed(phaseTimer);
                break;
        }
        stopPerformanceTrace();
    }

    public void reloadLobby(CasinoLobbyView lobbyView) {
        loadInitialUrl(lobbyView);
    }

    private void showLogout(CasinoLobbyView view) {
        // The CASINO_SHOW_LOGOUT code is set on the login manager before the lobby URL is
        // reloaded.
        mClientContext.getLoginManager().setErrorCode(LoginManager.GatewayErrorCode.CASINO_SHOW_LOGOUT);
        reloadLobby(view);
    }

    private void requestToken(CasinoLobbyView view) {
        mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
    }

    private void requestTokens(CasinoLobbyView view) {
        mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
    }

    private void showSessionInfo(UserSession gatewayUserInfo, CasinoLobbyView view) {
        sendSessionToken(view, gatewayUserInfo);
    }

    private void updateUserData(UserSession userSession, CasinoLobbyView view) {
        view.getLobbyActions().setUserInfo(mClientContext.getUserDataManager().getUserInfo());
        view.getLobbyActions().setSessionStartTime(userSession.getSessionStartTime());
    }

    private void sendTrackingStatus(CasinoLobbyView view) {
        view.getLobbyActions().setTrackCookie(getTrackingStatus(mClientContext));
    }

    private void sendSessionToken(CasinoLobbyView view, UserSession userSession) {
        // With a null session, empty strings are sent. The new protocol sends token and session id
        // together, while the old one sends only the token.
        boolean enableNewCasinoProtocol = mClientContext.getAppConfigManager().getAppConfig() != null && mClientContext.getAppConfigManager().getAppConfig().featureToggles.enableNewCasinoProtocol;

        String token;
        String sessionId;
        token = userSession != null ? userSession.getPlatformToken() : "";
        sessionId = userSession != null ? userSession.getSessionId() : "";

        if (enableNewCasinoProtocol) {
            view.getLobbyActions().setTokens(token, sessionId);
        } else {
            view.getLobbyActions().setToken(token);
        }
    }

    public static String buildCasinoUrl(ClientContext context, String category, String gameId) {
        // Yields "<base>/casino/<category>/<gameId>/?isNative=true" followed by the optional
        // lsb_aid parameter. Category and gameId are inserted as given, so callers pass
        // already-encoded values, as handleOpenGame does.
        return context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context) + "/" + CASINO_PATH + "/" + category + "/" + gameId + "/?isNative=true" + buildLsbAidParam(context);
    }

    public static String buildLiveCasinoUrl(ClientContext context, String category, String gameId) {
        return context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context) + "/" + LIVE_CASINO_PATH + "/" + category + "/" + gameId + "/?isNative=true" + buildLsbAidParam(context);
    }

    public static String buildCasinoWidgetUrl(ClientContext context, String lobby, Map<String, String> params) {
        config.AppConfig.WebPortalConfig webPortal = context.getCurrentEnvironment().getWebPortal();
        String category = urlEncodeParam(params, "categoryType");
        String widgetId = urlEncodeParam(params, "casino_widget_id");

        // The portal's end symbol comes before the query string. The category segment and the wId
        // parameter are added only when "categoryType" or "casino_widget_id" encodes to a
        // non-empty value. Example: lobby "casino" and categoryType "top games" give
        // "<base>/casino/top%20games<end>?isNative=true".
        String resultUrl = context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context) + "/" + lobby + (!StringUtils.isEmpty(category) ? "/" + category : "") + webPortal.resolveCasinoPathEndSymbol(context) +
                "?isNative=true" + (!StringUtils.isEmpty(widgetId) ? "&wId=" + widgetId : "") + buildLsbAidParam(context);
        LoginSession session = context.getLoginManager().getInputSession();
        // The platform token is appended unencoded, and only while the login manager is busy and
        // an input session exists.
        if (context.getLoginManager().isBusy() && session != null) {
            resultUrl += "&token=" + session.getGatewayData().getPlatformToken();
        }
        return resultUrl;
    }

    public static String buildLsbAidParam(ClientContext context) {
        String lsbAid = context.getLocalSettings().getTutorialState();
        // The parameter is taken from the local settings' tutorial state and is omitted entirely
        // when that value is empty.
        return !StringUtils.isEmpty(lsbAid) ? "&lsb_aid=" + lsbAid : "";
    }

    public static String urlEncodeParam(Map<String, String> params, String key) {
        if (!StringUtils.isEmpty(params.get(key))) {
            try {
                // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so this replace
                // only rewrites spaces. Example: "a b+c" becomes "a%20b%2Bc".
                return URLEncoder.encode(params.get(key), "UTF-8").replace("+", "%20");
            } catch (Exception e) {
                // an unencodable value yields no parameter
            }
        }
        // Returns null when the key is absent, its value is empty, or encoding throws.
        return null;
    }

    public static void openCasinoUrl(ClientContext context, Navigator navigator, String category, String gameId, String lobby) {
        String url;
        // The comparison starts from the literal, so a null lobby simply takes the regular casino
        // branch.
        if ("live-casino".equals(lobby)) {
            url = buildLiveCasinoUrl(context, category, gameId);
        } else {
            url = buildCasinoUrl(context, category, gameId);
        }
        navigator.openCasinoUrl(url);
    }


    public static String getTrackingStatus(ClientContext context) {
        // The result stays "UNDEFINED" unless a UserIdentity is available, its tracking flag is
        // non-null and this is the first launch; only then is it "DISABLE" or "TRACK".
        String trackCookie = "UNDEFINED";
        UserIdentity analyticsService = context.getImageLoader();
        if (analyticsService != null) {
            Boolean trackingDisabled = analyticsService.isTrackingDisabled();
            if (trackingDisabled != null && context.isFirstLaunch()) {
                trackCookie = trackingDisabled ? "DISABLE" : "TRACK";
            }
        }
        return trackCookie;
    }
}
