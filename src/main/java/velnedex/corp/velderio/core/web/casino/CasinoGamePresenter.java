/*
 * Runs an embedded casino game page: it builds the game address with the player's token, handles
 * JSON messages from the page in onJavaScriptAction, and pushes tokens, session, balance, user
 * info and tracking status back through the view's game controls. Listeners for authorization,
 * reality checks, balance, user info and navigation are added when a view attaches and removed
 * when it detaches. A token or login request sets mReloadGameOnProlong and an on-demand login
 * trigger; once authorization completes, onProlong reloads the initial address if the flag is set,
 * then pushes fresh session data.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import app.analytics.events.ApiBridge;

import app.permission.CollectionUtils;

import app.permission.UrlUtils;

import app.consent2.ConsentManager;
import app.tracking.Listener;

import payment.PaymentReason;

import auth.AuthResult;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.core.JsonFactory;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.LoginTrigger;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpRequestException;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyPresenter;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Collections;

public class CasinoGamePresenter extends WebPagePresenter<CasinoGameView> implements UserDataManager.BalanceListener, UserDataManager.UserInfoListener, Listener {
    public static final String TRACK_COOKIE_STATUS_UNDEFINED = "UNDEFINED";
    public static final String TRACK_COOKIE_STATUS_TRACK = "TRACK";
    public static final String TRACK_COOKIE_STATUS_DISABLE = "DISABLE";
    /**
     * Values of the "type" field; onJavaScriptAction acts only on the types in its switch, and any
     * other type passes through without effect.
     */
    public static final String MESSAGE_TYPE_SET_USER_INFO = "setUserInfo";
    public static final String MESSAGE_TYPE_GET_TOKEN = "getToken";
    public static final String MESSAGE_TYPE_SET_TOKEN = "setToken";
    public static final String MESSAGE_TYPE_GET_TOKENS = "getTokens";
    public static final String MESSAGE_TYPE_SET_TOKENS = "setTokens";
    public static final String MESSAGE_TYPE_UPDATE_BALANCE = "updateBalance";
    public static final String MESSAGE_TYPE_SHOW_HOME = "showHome";
    public static final String MESSAGE_TYPE_SHOW_DEPOSIT = "showDeposit";
    public static final String MESSAGE_TYPE_SHOW_TRANSACTIONS = "showTransactionHistory";
    public static final String MESSAGE_TYPE_SHOW_LOGOUT = "showLogout";
    public static final String MESSAGE_TYPE_SHOW_LOGIN = "showLogin";
    public static final String MESSAGE_TYPE_SHOW_PROFILE = "showProfile";
    public static final String MESSAGE_TYPE_GAME_READY = "gameReady";
    public static final String MESSAGE_TYPE_LOAD_GAME = "loadGame";
    public static final String MESSAGE_TYPE_ERROR = "error";
    public static final String MESSAGE_TYPE_GAME_FREEZE = "gameFreeze";
    public static final String MESSAGE_TYPE_GAME_RESUME = "gameResume";
    public static final String MESSAGE_TYPE_SET_LOGIN_TIME = "setLoginTime";
    public static final String MESSAGE_TYPE_NAVIGATION = "navigation";
    public static final String MESSAGE_TYPE_SET_TRACK_COOKIE = "SET_TRACK_COOKIE";
    public static final String MESSAGE_TYPE_REFRESH_LOBBY = "refreshLobby";
    public static final String MESSAGE_TYPE_LOAD_COMPLETED = "loadCompleted";
    public static final String MESSAGE_TYPE_GAME_STARTED = "gameStarted";
    public static final String MESSAGE_TYPE_GAME_COMPLETED = "gameCompleted";
    public static final String MESSAGE_TYPE_GAME_UNAVAILABLE = "gameUnavailable";

    /**
     * Set by a token or login request from the game and cleared after the next authorization
     * reloads the game, so one reload happens per request.
     */
    private boolean mReloadGameOnProlong;
    public CasinoGamePresenter(final ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * Token parameters are pushed even with no session, as empty strings; user info and session
     * start time need a session, so they are skipped without one.
     */
    private void pushSessionInfo() {
        final LoginSession sessionContainer = mClientContext.getLoginManager().getInputSession();
        final UserSession userSession = sessionContainer != null ? sessionContainer.getGatewayData() : null;
        postViewAction(view -> pushSessionToGame(userSession, view));
        if (userSession != null) {
            postViewAction(view -> pushBalanceInfo(userSession, view));
        }
    }

    private void pushLobbySettings() {
        postViewLockedAction(view -> pushCasinoLobbyData(view));
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo old, GatewayUserInfo userInfo) {
        postViewAction(view -> view.getGameControls().setUserInfo(userInfo));
    }

    @Override
    public URI getInitialUri(CasinoGameView view) {
        // A "url" argument, when present, wins over the gameId lookup below.
        URI uri = super.getInitialUri(view);
        // A game opened by its id (openCasinoGame) has no "url" argument: the address is the
        // brand's game URL of its category, id and lobby.
        if (uri == null && view.getStringArgument("gameId") != null) {
            try {
                uri = URI.create(mClientContext.getBrandConfig().getCasinoConfig().buildGameUrl(mClientContext,
                        view.getStringArgument("category"), view.getStringArgument("gameId"), view.getStringArgument("lobby")));
            } catch (HttpRequestException ignore) {
                // no game address: the page stays blank
            }
        }
        // Every initial address goes through appendToken; a null uri fails inside its try and
        // comes back as null.
        return appendToken(uri);
    }

    @Override
    public void onConsentManagerReady(ConsentManager consentManager) {
        pushLobbySettings();
    }

    /**
     * Adds a "token" query parameter holding the platform token, or an empty value when no input
     * session exists; if the URL cannot be converted or rebuilt, the given URI is returned
     * unchanged.
     */
    public final URI appendToken(URI url) {
        final LoginSession sessionContainer = mClientContext.getLoginManager().getInputSession();
        final String token = sessionContainer == null ? "" : sessionContainer.getGatewayData().getPlatformToken();
        try {
            //noinspection DataFlowIssue
            return UrlUtils.appendQuery(url.toURL(), Collections.singletonMap("token", Collections.singletonList(token))).toURI();
        } catch (Exception ignore) {
            // Do nothing, return original url
        }
        return url;
    }

    /**
     * True when any settled bet has bonus type "SPORT", compared without regard to case.
     */
    public final boolean hasSportProduct() {
        return CollectionUtils.findFirst(mClientContext.getStore().getSettledBets(), s -> "SPORT".equalsIgnoreCase(s.getBonusType())) != null;
    }

    /**
     * The reload runs only after a prolong that followed a token or login request; session info is
     * pushed on every prolong either way.
     */
    private void reloadGameIfNeeded(CasinoGameView gameView) {
        if (mReloadGameOnProlong) {
            loadInitialUrl(gameView);
            mReloadGameOnProlong = false;
        }
        pushSessionInfo();
    }

    private void pushUserData(final Balance balance, final CasinoGameView casinoGameView) {
        // The total cash is formatted as an amount and then combined with the balance's currency
        // code.
        final String balanceRepresentation = OddsFormatter.formatCurrency(mClientContext, balance.getCurrency().getCurrencyCode(), OddsFormatter.formatAmount(balance.getTotalCash()));
        casinoGameView.getGameControls().setSessionToken(balanceRepresentation);
    }

    /**
     * The view is not used; the game is reloaded later, when the on-demand login completes and
     * onProlong fires.
     */
    private void requestTokenOnDemand(CasinoGameView gameView) {
        mReloadGameOnProlong = true;
        mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
    }

    private void requestTokensOnDemand(CasinoGameView lobbyView) {
        mReloadGameOnProlong = true;
        mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
    }

    private void showLoginOnDemand(CasinoGameView gameView) {
        mReloadGameOnProlong = true;
        mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
    }

    /**
     * Paired with releaseSpinVisibility: a gameStarted message adds the CASINO_GAME_SPIN stopper
     * and gameCompleted removes it.
     */
    private void holdSpinVisibility(final CasinoGameView gameView) {
        mClientContext.getVisibilityStopper().addStopper2(VisibilityStopperManager.Stopper.CASINO_GAME_SPIN);
    }

    private void releaseSpinVisibility(final CasinoGameView gameView) {
        mClientContext.getVisibilityStopper().removeStopper2(VisibilityStopperManager.Stopper.CASINO_GAME_SPIN);
    }

    private void pushSessionToGame(final UserSession userSession, final CasinoGameView casinoGameView) {
        applySessionParams(casinoGameView, userSession);
    }

    private void pushBalanceInfo(final UserSession userSession, final CasinoGameView casinoGameView) {
        casinoGameView.getGameControls().setUserInfo(mClientContext.getUserDataManager().getUserInfo());
        casinoGameView.getGameControls().setSessionStartTime(userSession.getSessionStartTime());
    }

    /**
     * Sends the tracking status computed by the lobby presenter, so a game page and the lobby get
     * the same value.
     */
    public void pushCasinoLobbyData(CasinoGameView view) {
        String datum = CasinoLobbyPresenter.getTrackingStatus(mClientContext);
        view.getGameControls().setTrackCookie(datum);
    }

    /**
     * Expects JSON like {"type":"loadGame","payload":{...}}; a missing "type" or a parse error
     * throws, and the catch only logs it.
     */
    public void onJavaScriptAction(final String action) {
        mLogger.debug("LsCasinoGamePresenter onJavaScriptAction: {}", action);
        try {
            final JsonNode node = (JsonNode) new JsonFactory(new ObjectMapper()).createParser(action).readValueAsTree();
            final String type = node.get("type").asText();
            final JsonNode payload = node.get("payload");
            // Chooses between the old single-token and new two-token messages; with no app config,
            // the old protocol applies.
            final boolean newProtocol = mClientContext.getAppConfigManager().getAppConfig() != null && mClientContext.getAppConfigManager().getAppConfig().featureToggles.enableNewCasinoProtocol;
            final String defaultCateg = "category";
            switch (type) {
                case MESSAGE_TYPE_GET_TOKEN:
                    // Under the new protocol a getToken message is ignored, and getTokens is
                    // likewise ignored under the old one.
                    if (!newProtocol) {
                        postViewAction(gameView -> requestTokenOnDemand(gameView));
                    }
                    break;

                case MESSAGE_TYPE_GET_TOKENS:
                    if (newProtocol) {
                        postViewAction(gameView -> requestTokensOnDemand(gameView));
                    }
                    break;

                case MESSAGE_TYPE_SHOW_LOGIN:
                    postViewAction(gameView -> showLoginOnDemand(gameView));
                    break;

                case MESSAGE_TYPE_GAME_STARTED:
                    postViewAction(gameView -> holdSpinVisibility(gameView));
                    break;

                case MESSAGE_TYPE_GAME_COMPLETED:
                    postViewAction(gameView -> releaseSpinVisibility(gameView));
                    break;

                case MESSAGE_TYPE_GAME_UNAVAILABLE:
                    break;

                case MESSAGE_TYPE_SHOW_HOME:
                    postViewAction(ScreenHost::isVisible2);
                    break;

                case MESSAGE_TYPE_SHOW_DEPOSIT:
                    postViewAction(view -> view.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS));
                    break;

                case MESSAGE_TYPE_SHOW_TRANSACTIONS:
                    postViewAction(view -> view.getNavigation().openWebPage(WebPage2.TRANSACTION_HISTORY));
                    break;

                case MESSAGE_TYPE_SHOW_PROFILE:
                    postViewAction(view -> {
                        view.getNavigation().setTransitionDirection(Navigator.TransitionDirection.DEFAULT);
                        view.isVisible2();
                    });
                    break;

                // The error code is set before the view action is queued.
                case MESSAGE_TYPE_SHOW_LOGOUT:
                    mClientContext.getLoginManager().setErrorCode(LoginManager.GatewayErrorCode.CASINO_SHOW_LOGOUT);
                    postViewAction(ScreenHost::isVisible2);
                    break;
                case MESSAGE_TYPE_LOAD_GAME:
                    // The category falls back to the literal "category" and the lobby to null;
                    // {"gameKey":"g1"} builds the URL from category "category", game "g1" and no
                    // lobby, with the token added.
                    String gameKey = payload.get("gameKey").asText();
                    String categoryLobby = payload.has(defaultCateg) ? payload.get(defaultCateg).asText() : defaultCateg;
                    String lobbyId = payload.has("lobby") ? payload.get("lobby").asText() : null;
                    final URI uri = appendToken(URI.create(mClientContext.getBrandConfig().getCasinoConfig().buildGameUrl(mClientContext, categoryLobby, gameKey, lobbyId)));
                    postViewAction(view -> view.loadUrl(uri, Collections.emptyMap()));
                    break;
                case MESSAGE_TYPE_ERROR:
                    // Forwards the page's error id and message to analytics under the casino game
                    // endpoint.
                    AnalyticsEventHub.IMPL.sendRequest(payload.get("id").asText(), payload.get("message").asText(), ApiBridge.Endpoint.CASINO_GAME);
                    break;
                case MESSAGE_TYPE_LOAD_COMPLETED:
                    // Once the page reports it has loaded, the session and tracking status are
                    // sent to it.
                    pushSessionInfo();
                    pushLobbySettings();
                    break;
            }
        } catch (Exception e) {
            mLogger.error("onJavaScriptAction", e);
        }
    }

    /**
     * Kept in a field so the same reference can be passed on attach and on detach.
     */
    private final LoginManager.AuthorizationListener mProlongListener = this::onProlong;

    private void onProlong(AuthResult authResult) {
        postViewAction(this::reloadGameIfNeeded);
    }

    private final Navigator.NavigationListener mNavigationListener = new Navigator.NavigationListener() {
        @Override
        public void onPageResumed(Navigator navigator, NavigationEntry currentPage) {
        }

        @Override
        public void onPagePushed(Navigator navigator, NavigationEntry currentPage) {
            // Only a pushed reality check page triggers the game's own reality check display;
            // resumed pages are ignored.
            if (currentPage.getType() == PageType.REALITY_CHECK) {
                postViewLockedAction(view -> view.getGameControls().showRealityCheck());
            }
        }
    };

    private final RealityCheckService.RealityCheckListener mSessionReminderCallback = this::onSessionReminder;

    private void onSessionReminder() {
        // Reality check reminders from the service reload the game through its controls.
        postViewAction(gameView -> gameView.getGameControls().reload()); // reload game on session reminder
    }

    @Override
    public void onViewAttached(final CasinoGameView view) {
        super.onViewAttached(view);
        // Each registration here has a matching removal in onViewDetached; a new listener needs
        // both.
        mClientContext.getLoginManager().setSession(mProlongListener);
        mClientContext.getRealityCheck().addListener(mSessionReminderCallback);
        mClientContext.getUserDataManager().addBalanceListener(this);
        mClientContext.getUserDataManager().addUserInfoUpdatedListener(this);
        mClientContext.addListener(this);
        view.getNavigation().addNavigationListener(mNavigationListener);
    }

    @Override
    public void onFirstViewBound(CasinoGameView view) {
        super.onFirstViewBound(view);
        // Runs once, when a view is first bound, not on every attach.
        checkWageringContribution();
    }

    @Override
    public void onViewDetached(final CasinoGameView view) {
        super.onViewDetached(view);
        // A new balance is requested when the game view goes away.
        mClientContext.getUserDataManager().refreshBalance();
        mClientContext.getLoginManager().removeAuthorizationListener(mProlongListener);
        mClientContext.getRealityCheck().removeListener(mSessionReminderCallback);
        mClientContext.getUserDataManager().removeBalanceListener(this);
        mClientContext.getUserDataManager().removeUserInfoUpdatedListener(this);
        mClientContext.removeListener(this);
        view.getNavigation().removeNavigationListener(mNavigationListener);
    }

    /**
     * The new protocol sends the platform token together with the session id, and the old one
     * sends only the token; with a null session both are empty strings.
     */
    public final void applySessionParams(CasinoGameView view, UserSession session) {
        final boolean newProtocol = mClientContext.getAppConfigManager().getAppConfig() != null && mClientContext.getAppConfigManager().getAppConfig().featureToggles.enableNewCasinoProtocol;
        final String gamingToken = session != null ? session.getPlatformToken() : "";
        final String sessionId = session != null ? session.getSessionId() : "";
        if (newProtocol) {
            view.getGameControls().setTokens(gamingToken, sessionId);
        } else {
            view.getGameControls().setToken(gamingToken);
        }
    }

    public final void checkWageringContribution() {
        final Balance balance = mClientContext.getUserDataManager().getBalance();
        // A payment page opens only when bonus cash exists and a sport bonus bet has been settled.
        if (balance.hasBonusCash() && hasSportProduct()) {

            // compareTo treats 0.00 as zero, so cash of 0.00 gives INSUFFICIENT_FUNDS and cash of
            // 5 gives WAGERING_CONTRIBUTION.
            final PaymentReason paymentReason = balance.getCash().compareTo(BigDecimal.ZERO) == 0 ? PaymentReason.INSUFFICIENT_FUNDS : PaymentReason.WAGERING_CONTRIBUTION;
            postViewLockedAction(view -> view.getNavigation().openPayment(paymentReason));
        }
    }

    @Override
    public void onBalanceChanged(Balance balance) {
        // Balance changes are formatted and sent to the game as they happen.
        postViewAction(view -> pushUserData(balance, view));
    }
}
