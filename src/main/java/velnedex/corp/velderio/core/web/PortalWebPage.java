/*
 * Presents a portal web page chosen by its WebPage2 path: it builds the first URL, reacts to
 * login, authorization and country changes, and records analytics after a page loads.
 * getInitialUri collects the allowed view arguments and parameters into a query map and gives it,
 * with the path, to the portal config to build the URL. While a view is attached, the presenter is
 * registered with the login and geo-locale managers, and a login start or success posts navigation
 * for the current path. On detach it unregisters and, for paths that need authorization, refreshes
 * the balance.
 */
package velnedex.corp.velderio.core.web;

import app.analytics.AnalyticsEventHub;
import auth.AuthResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PortalWebPage<V extends WebPage> extends WebPagePresenter<V> implements
        WebView2.StringCallback,
        LoginManager.AuthorizationListener,
        LoginManager.LoginListener,
        GeoLocaleManager.GeoLocaleListener {

    protected final static String B_TAG_PARAM_NAME = "btag";

    /**
     * Fixed for each instance; every switch and check below reads this value through
     * getPortalPath.
     */
    private final WebPage2 mPortalPath;

    public static final String DATE_START = "dateStart";
    public static final String DATE_END = "dateEnd";

    public PortalWebPage(ClientContext clientContext, WebPage2 portalPath) {
        super(clientContext);
        mPortalPath = portalPath;
    }

    /**
     * A message from the page's JavaScript bridge.
     */
    @Override
    public void onResult(String message) {
        onJavaScriptAction(message);
    }

    /**
     * Subclasses handle the page messages they know; others are ignored.
     */
    public void onJavaScriptAction(String message) {
    }

    @Override
    public String getTag() {
        // A path with no case here gets a null tag.
        switch (getPortalPath()) {
            case FORGOT_PASSWORD: return "forgot_password";
            case DEPOSIT_FUNDS: return "deposit";
            case BONUS_HISTORY: return "evtavio_bonuses";
            case WITHDRAWAL: return "withdrawal";
            default: return null;
        }
    }

    @Override
    public URI getInitialUri(V view) {
        URI uri = super.getInitialUri(view);
        // A URI from the superclass takes priority; this class builds one only when the superclass
        // returned null and the path is not NONE, and otherwise the result stays null.
        if (uri == null && getPortalPath() != WebPage2.NONE) {
            Map<String, String> params = null;
            Map<String, String> queryParamMap = new HashMap<>();
            String param;
            Map<String, String> viewParams = view.getStringArguments();
            if (viewParams != null) {
                // JSON query parameters are read only for deposit and withdrawal, and only when
                // the gateway URL builder supports query parameters; they go in first, so any
                // explicit entry put below, such as transactionID, replaces a key of the same
                // name.
                if((getPortalPath() == WebPage2.DEPOSIT_FUNDS || getPortalPath() == WebPage2.WITHDRAWAL) && mClientContext.getBrandConfig().getGateWayUrlBuilder().isQueryParamsSupported()) {
                    String queryParamStr = viewParams.get("query_params_map");
                    try {
                        // Gson returns null for a null string, so a missing entry makes putAll
                        // throw; that exception and any malformed JSON are swallowed, and the map
                        // simply lacks these entries.
                        params = new Gson().fromJson(queryParamStr, new TypeToken<Map<String, String>>() {}.getType());
                        queryParamMap.putAll(params);
                    } catch (Exception ignore) {
                    }
                }
                // Each argument below is copied only when its value is non-null; referrer applies
                // only to EDIT_PASSWORD, while transactionID, methodCode and source apply to every
                // path.
                if (getPortalPath() == WebPage2.EDIT_PASSWORD && null != (param = viewParams.get("referrer"))) {
                    queryParamMap.put("referrer", param);
                }
                if (null != (param = viewParams.get("transactionID"))) {
                    queryParamMap.put("transactionID", param);
                }
                if (null != (param = viewParams.get("methodCode"))) {
                    queryParamMap.put("methodCode", param);
                }
                if (null != (param = viewParams.get("source"))) {
                    queryParamMap.put("source", param);
                }
                if (getPortalPath() == WebPage2.QUESTIONNAIRE) {
                    if (null != (param = viewParams.get("questionnaire_id"))) {
                        queryParamMap.put("questionnaire_id", param);
                    }
                    if (null != (param = viewParams.get("user_questionnaire_id"))) {
                        queryParamMap.put("user_questionnaire_id", param);
                    }
                    if (null != (param = viewParams.get("label"))) {
                        queryParamMap.put("label", param);
                    }
                    if (null != (param = viewParams.get("trigger_type"))) {
                        queryParamMap.put("trigger_type", param);
                    }
                }

                if (getPortalPath() == WebPage2.CASINO || getPortalPath() == WebPage2.LIVE_CASINO) {
                    // These two use containsKey, so a key that is present with a null value is
                    // still copied.
                    if (viewParams.containsKey("categoryType")) {
                        queryParamMap.put("categoryType", viewParams.get("categoryType"));
                    }
                    if (viewParams.containsKey("casino_widget_id")) {
                        queryParamMap.put("casino_widget_id", viewParams.get("casino_widget_id"));
                    }
                }

                if (getPortalPath() == WebPage2.CASINO_HISTORY || getPortalPath() == WebPage2.TRANSACTION_HISTORY) {
                    if (null != (param = viewParams.get(DATE_START))) {
                        queryParamMap.put(DATE_START, param);
                    }
                    if (null != (param = viewParams.get(DATE_END))) {
                        queryParamMap.put(DATE_END, param);
                    }
                }
            }
            // These come from view.getParam and are added even when getStringArguments returned
            // null.
            if (null != (param = view.getParam("promotionID"))) {
                queryParamMap.put("promotionID", param);
            }

            if (null != (param = view.getParam("type"))) {
                queryParamMap.put("type", param);
            }

            if (null != (param = view.getParam("platform_token"))) {
                queryParamMap.put("platform_token", param);
            }

            if (null != (param = view.getParam("session_id"))) {
                queryParamMap.put("session_id", param);
            }

            final URI url;

            param = view.getParam("link");

            // If buildWebUrl or URI.create throws, the exception is swallowed and uri stays null.
            try {
                url = URI.create(mClientContext.getBrandConfig().getPortalConfig().buildWebUrl(mClientContext, getPortalPath(), queryParamMap));

                uri = url;
            } catch (Exception ignore) {
            }
        }
        return uri;
    }

    @Override
    public void onCountryChanged(@NotNull String countryId) {
        // A country change posts a reload of the initial URL to the view.
        postViewCallback(this::loadInitialUrl);
    }

    public WebPage2 getPortalPath() {
        return mPortalPath;
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        // navigateForPageType acts only for PROMOTIONS, PROMOTION and GOOD_BET, so for any other
        // path a login start does nothing here.
        postViewAction(this::navigateForPageType);
    }

    public final void onLoginComplete(LoginSession session, WebPage view) {
        // Unchecked cast: the view handed over by postViewAction is treated as this presenter's V.
        navigateWithAuthCheck((V) view, session);
    }

    @Override
    public void onUrlLoaded(V view, String rawPath) {
        super.onUrlLoaded(view, rawPath);

        // Each listed path fires its own analytics events on every load, other paths fire none,
        // and every path then stops the performance trace.
        switch (getPortalPath()) {
            case FORGOT_PASSWORD:
                AnalyticsEventHub.IMPL.onSelectionOpened(getLoginManager());
                AnalyticsEventHub.IMPL.onOutcomeViewed(getLoginManager());
                break;
            case DEPOSIT_FUNDS:
                AnalyticsEventHub.IMPL.onSelectionLocked(getLoginManager());
                AnalyticsEventHub.IMPL.onKeyViewed(getLoginManager());
                break;
            case BONUS_HISTORY:
                AnalyticsEventHub.IMPL.onSelectionSubmitted(getLoginManager());
                break;
            case WITHDRAWAL:
                AnalyticsEventHub.IMPL.onXmlViewed(getLoginManager());
                break;
        }

        stopPerformanceTrace();
    }

    @Override
    public void onViewAttached(V view) {
        super.onViewAttached(view);
        mClientContext.getLoginManager().addListener(this);
        // The presenter registers as login listener, passes itself to setSession and registers as
        // geo-locale listener for as long as the view is attached; onViewDetached removes the
        // listeners.
        mClientContext.getLoginManager().setSession(this);
        mClientContext.getGeoLocaleManager().addListener(this);
    }

    @Override
    public void onViewDetached(V view) {
        super.onViewDetached(view);
        mClientContext.getLoginManager().removeListener(this);
        mClientContext.getLoginManager().removeAuthorizationListener(this);
        mClientContext.getGeoLocaleManager().removeListener(this);
        // Only paths that need authorization refresh the balance: WITHDRAWAL calls refreshBalance,
        // DEPOSIT_FUNDS refreshes nothing, and every other such path calls refreshBalanceOnce.
        if (getPortalPath().needAuth) {
            final UserDataManager userDataManager = mClientContext.getUserDataManager();
            if (getPortalPath().equals(WebPage2.WITHDRAWAL)) {
                userDataManager.refreshBalance();
            } else if (!getPortalPath().equals(WebPage2.DEPOSIT_FUNDS)) {
                userDataManager.refreshBalanceOnce();
            }
        }
    }

    public boolean navigateWithAuthCheck(V view, LoginSession session) {
        // Paths that need authorization, plus PROMOTIONS and PROMOTION, go through
        // loadInitialUrlIfNeeded and return true; GOOD_BET loads about:blank, reloads the initial
        // URL and returns true; any other path does nothing and returns false.
        if (!getPortalPath().needAuth && getPortalPath() != WebPage2.PROMOTIONS && getPortalPath() != WebPage2.PROMOTION) {
            if (getPortalPath() == WebPage2.GOOD_BET) {
                view.loadUrl(URI.create("about:blank"), getExtraHeaders());
                loadInitialUrl(view);
                return true;
            }
            return false;
        }
        loadInitialUrlIfNeeded(view);
        return true;
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession loginSession) {
        postViewAction(view -> onLoginComplete(loginSession, view));
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState formState, LoginErrors.LoginErrorType errorType, Exception e) {
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onAuthorized(AuthResult value) {

    }

    public boolean navigateForPageType(V view) {
        // Gives the same results as navigateWithAuthCheck for PROMOTIONS, PROMOTION and GOOD_BET
        // but skips the needAuth check, so paths that need authorization return false here.
        switch (getPortalPath()) {
            case PROMOTIONS:
            case PROMOTION:
            {
                loadInitialUrlIfNeeded(view);
                return true;
            }
            case GOOD_BET:
            {
                view.loadUrl(URI.create("about:blank"), getExtraHeaders());
                loadInitialUrl(view);
                return true;
            }
            default:
                break;
        }

        return false;
    }

    @Override
    public void loadInitialUrlIfNeeded(V view) {
        // For a path that needs authorization while the login manager is not busy, only
        // view.isVisible2 is called and nothing loads; in every other case the superclass decides.
        if (getPortalPath().needAuth && !mClientContext.getLoginManager().isBusy()) {
            view.isVisible2();
        } else {
            super.loadInitialUrlIfNeeded(view);
        }
    }
}
