/*
 * Drives an embedded in-house game page: JSON messages from the page enter onMessageReceived, are
 * routed by their action field through onAction, and end in resizing, scrolling or a token sent
 * back as a postMessage script. isAccountEligible and the login manager decide whether a request
 * yields the platform token, a KYC error popup or a login page. Listeners are held only between
 * onViewBound and onViewUnbound. loadedUrlCountry ties loadInitialUrl to onLoginSuccess, so a
 * country change at login reloads the page. Subclasses extend onAction and pass unknown actions
 * back to it.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import app.tabs.HeaderView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebView2;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

public class InHouseGamesBasePresenter<V extends InHouseGamesView> extends WebPagePresenter<V> implements LoginManager.LoginListener, HeaderView.HeaderListener, AppConfigManager.AppConfigListener {
    /**
     * Named after the runtime class's simple name, so each subclass logs under its own name.
     */
    protected final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Country recorded by the latest loadInitialUrl; it stays null until the first load, and while
     * it is null onLoginSuccess never reloads the page.
     */
    private String loadedUrlCountry;

    public InHouseGamesBasePresenter(final ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * When isBusy() holds but the account is not eligible, the KYC popup is scheduled 100 ms
     * later. The token is sent either way, and in that case sendLoginToken sends null because it
     * also requires eligibility.
     */
    public final void initWidget() {
        if (mClientContext.getLoginManager().isBusy() && !isAccountEligible()) {
            postViewActionDelayed(this::openKycPopupOnInit, 100L);
        }
        sendLoginToken();
    }

    public void onMessageReceived(final String message) {
        logger.info("InHouseGames: onMessageReceived message: {}", message);
        try {
            final ObjectMapper mapper = new ObjectMapper();
            final JsonNode jsonData = mapper.readTree(message);
            final com.fasterxml.jackson.databind.node.ObjectNode jsonObject = (com.fasterxml.jackson.databind.node.ObjectNode) jsonData;
            // A missing action field, a non-object root (failing the cast above) or malformed JSON
            // all throw and end in the catch below, which only logs.
            final String action = jsonData.get("action").asText();

            if (!StringUtils.isEmpty(action)) {
                onAction(action, jsonData, jsonObject);
            } else {
                logger.debug("InHouseGames: onMessageReceived fail \"action\" is null or empty");
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName()).error(e.getMessage(), e);
        }
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
    }

    public final void setViewHeight(final int height) {
        postViewLockedAction(it -> it.setHeight(height));
    }

    public final void scrollTo(int position) {
        postViewAction(it -> it.scrollTo(position));
    }

    @Override
    public void onViewBound(V view) {
        super.onViewBound(view);
        // Registers this presenter for the header's close and back actions, which are handled in
        // onHeaderAction.
        view.getNavigationCallbacks().setCallback(this);
        mClientContext.getLoginManager().addListener(this);
        // Each listener added here is removed in onViewUnbound; leaving one out there would keep
        // notifying an unbound presenter.
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.notEqualFilter(), false);
    }

    @Override
    public void onViewUnbound(V view) {
        super.onViewUnbound(view);
        mClientContext.getLoginManager().removeListener(this);
        mClientContext.getAppConfigManager().removeListener(this);
    }

    public final void sendLoginToken() {
        final LoginManager lm = mClientContext.getLoginManager();
        // Stays null unless isBusy() holds, the account is eligible and an input session exists;
        // null is still sent so the page learns there is no token.
        String token = null;
        if (lm.isBusy() && isAccountEligible()) {
            final LoginSession session = lm.getInputSession();
            if (session != null) {
                token = getTokenFromLogin(session);
            }
        }

        sendTokenData(token);
    }

    public void sendTokenData(final String token) {
        final StringBuilder sb = new StringBuilder().
                append("window.parent.postMessage({").
                append("action: \"setToken\",").
                append("payload: {");

        // A present token is written as a quoted string and a null one as the bare JavaScript
        // literal null; for example, token abc yields payload: {token: "abc"}.
        if (token != null) {
            sb.append("token: ").
                    append("\"").
                    append(token).
                    append("\"");
        } else {
            sb.append("token: ").
                    append(token);
        }
        sb.append("}}, new URL(window.location.href).origin);");
        postViewAction(it -> it.loadData(sb.toString()));
        // the token itself is kept out of the log
        logger.debug("InHouseGames: sendTokenData: " + (token != null ? "<token>" : "null"));
    }

    @Override
    public void onUrlLoaded(V view, final String url) {
    }

    @Override
    public void updateBackState(String url) {

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {

    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
        // Example: a page loaded while the normalized country was GB and now reporting IE is
        // reloaded, which records IE through loadInitialUrl. With an unchanged country or no load
        // yet, the token is requested instead.
        if (loadedUrlCountry != null && !loadedUrlCountry.equals(mClientContext.getGeoLocaleManager().getNormalizedCountry())) {
            postViewAction(this::loadInitialUrl);
        } else {
            requestToken();
        }
    }

    @Override
    public void onLoginCancelled() {

    }

    public Map<String, String> getExtraParams() {
        return Collections.emptyMap();
    }

    public String getTokenFromLogin(final LoginSession session) {
        return session.getGatewayData().getPlatformToken();
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState form, LoginErrors.LoginErrorType errorType, Exception error) {

    }

    /**
     * Actions not listed here are ignored; subclasses handle their own actions first and pass the
     * rest here. Payload fields are read from message, so a missing field throws to the catch in
     * onMessageReceived.
     */
    public void onAction(String action, JsonNode payload, com.fasterxml.jackson.databind.node.ObjectNode message) {
        switch (action) {
            case "resize":
                final int height = ((com.fasterxml.jackson.databind.node.ObjectNode) message.get("payload")).get("viewHeight").asInt();
                // Resizing takes two hops: this view action calls resizeTo, which posts a locked
                // action that sets the height.
                postViewAction(it -> resizeTo(height, it));
                break;
            case "init":
                initWidget();
                break;
            case "getToken":
                requestToken();
                break;
            case "scrollTo":
                final int position = ((com.fasterxml.jackson.databind.node.ObjectNode) message.get("payload")).get("position").asInt();
                scrollTo(position);
                break;
        }
    }

    /**
     * Eligible when the brand's KYC rules need no verification; otherwise eligible only when
     * isBusy() holds and the stored user info exists and is KYC verified.
     */
    public boolean isAccountEligible() {
        boolean canPlay = !mClientContext.getBrandConfig().getKycRules().isVerificationRequired(mClientContext);
        if (!canPlay && mClientContext.getLoginManager().isBusy()) {
            final GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
            canPlay = userInfo != null && userInfo.isKycVerified();
        }

        return canPlay;
    }

    public final void resizeTo(int height, InHouseGamesView view) {
        setViewHeight(height);
    }

    public final void openKycPopup(InHouseGamesView view) {
        runViewLockedAction("openErrorPopupOfInHouseGames", 2, webView -> webView.getNavigation().showErrorDialog(ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED));
    }

    public final void openLoginPrompt(InHouseGamesView view) {
        view.getNavigation().openPage(new velnedex.corp.velderio.core.login.base.post_login.PageRequest(view.getType(), getExtraParams()));
    }

    public final void openKycPopupOnInit(InHouseGamesView view) {
        runViewLockedAction("openErrorPopupOfInHouseGames", 2, webView -> {
            webView.getNavigation().showErrorDialog(ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED);
        });
    }

    @Override
    public void loadInitialUrl(V view) {
        super.loadInitialUrl(view);
        // Recorded after the load starts, so onLoginSuccess can compare it against the country at
        // login time.
        loadedUrlCountry = mClientContext.getGeoLocaleManager().getNormalizedCountry();
    }

    /**
     * Three outcomes: isBusy() with eligibility sends the token, isBusy() without eligibility
     * shows the KYC popup after 100 ms, and otherwise the login page is opened.
     */
    public final void requestToken() {
        if (mClientContext.getLoginManager().isBusy()) {
            if (isAccountEligible()) {
                sendLoginToken();
            } else {
                postViewActionDelayed(this::openKycPopup, 100L);
            }
        } else {
            postViewAction(this::openLoginPrompt);
        }
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction headerAction) {
        // Close re-runs onViewReady and back clears the web history; other header actions are
        // ignored.
        if (headerAction == HeaderView.HeaderAction.CLOSE) {
            postViewLockedAction(this::onViewReady);
        } else if (headerAction == HeaderView.HeaderAction.BACK) {
            postViewLockedAction(WebView2::clearHistory);
        }
    }

    @Override
    public boolean handleUriNavigation(V view, URI uri) {
        // Every navigated URI is reported to analytics before the default handling decides the
        // result.
        AnalyticsEventHub.IMPL.onBannerShown(uri.toString());
        return super.handleUriNavigation(view, uri);
    }
}
