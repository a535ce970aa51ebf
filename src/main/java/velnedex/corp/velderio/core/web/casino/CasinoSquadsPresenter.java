/*
 * Runs the web page that hosts the Squads game and connects it to native login, app config and
 * navigation. The page sends JSON messages into onMessageReceived, which checks the envelope and
 * passes the inner action to handleAction. Most replies go back as JavaScript
 * window.parent.postMessage snippets loaded into the view. The login and app-config listeners are
 * added when the view attaches and removed when it detaches; their callbacks refresh the share
 * button, reload the page after a country change, or push player data. Work triggered from
 * callbacks reaches the view through the postView* helpers.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import app.tabs.HeaderView;

import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.SelectionInfo;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebView2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class CasinoSquadsPresenter<V extends CasinoSquadsView> extends WebPagePresenter<V> implements LoginManager.LoginListener, HeaderView.HeaderActionsListener, AppConfigManager.AppConfigListener {

    protected final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Normalized country captured when the initial URL was loaded. onLoginSuccess compares it with
     * the current country to decide whether to reload. It stays null until loadInitialUrl runs, so
     * no reload can happen before the first load.
     */
    private String loadedUrlCountry;

    public CasinoSquadsPresenter(ClientContext ctx) {
        super(ctx);
    }

    /**
     * Pushes a new share state only when an old config exists, the share flag actually flipped
     * between the two configs, and the login manager reports busy. The first config delivery,
     * where aOld is null, is ignored because onViewAttached already set the initial state.
     */
    @Override
    public void onAppConfigChanged(AppConfig aOld, AppConfig aNew) {
        if (aOld != null && aOld.features.squads.share.isEnabled(mClientContext) !=
                aNew.features.squads.share.isEnabled(mClientContext) && mClientContext.getLoginManager().isBusy()) {
            postViewLockedAction(view -> updateShareState(aNew, view));
        }
    }

    public final void updateShareState(AppConfig aNew, CasinoSquadsView view) {
        view.setShareEnabled(aNew.features.squads.share.isEnabled(mClientContext));
    }

    /**
     * Share is enabled only while the login manager is busy and a config is loaded with squads
     * sharing turned on. A null config gives false.
     */
    public final boolean isShareEnabled() {
        AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
        return mClientContext.getLoginManager().isBusy() &&
                config != null && config.features.squads.share.isEnabled(mClientContext);
    }

    @Override
    public void updateBackState(String backState) {

    }

    /**
     * Returns true when the brand's KYC rules require no verification. Otherwise it returns the
     * user's isKycPending flag, but only while the login manager is busy and user info is present.
     * In every other case it returns false.
     */
    public boolean isAccountReady() {
        boolean isKycNeeded = mClientContext.getBrandConfig().getKycRules().isVerificationRequired(mClientContext);

        if (!isKycNeeded) return true;

        if (mClientContext.getLoginManager().isBusy()) {
            GatewayUserInfo gwInfo = mClientContext.getUserDataManager().getUserInfo();
            if (gwInfo != null) {
                return gwInfo.isKycPending();
            }
        }

        return false;
    }

    /**
     * Public and not final, so a subclass can return false to route login and player-data requests
     * to the F2P and squads-disabled popups.
     */
    public boolean isNativeLoginEnabled() {
        return true;
    }

    @Override
    public void loadInitialUrl(V view) {
        super.loadInitialUrl(view);
        // Recorded after the superclass has started loading, so it reflects the country the
        // current page was loaded for.
        loadedUrlCountry = mClientContext.getGeoLocaleManager().getNormalizedCountry();
    }

    @Override
    public void onViewDetached(V view) {
        super.onViewDetached(view);
        mClientContext.getLoginManager().removeListener(this);
        mClientContext.getAppConfigManager().removeListener(this);
    }

    /**
     * Wires the toolbar to onAction and sets the initial share state before the listeners are
     * added. onViewDetached removes the same two listeners.
     */
    @Override
    public void onViewAttached(V view) {
        super.onViewAttached(view);
        view.getWebToolbar().setCallback(this::onAction);
        view.setShareEnabled(isShareEnabled());

        mClientContext.getLoginManager().addListener(this);
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.notEqualFilter(), false);
    }

    /**
     * A malformed squads URL from the environment yields null instead of throwing.
     */
    @Override
    public URI getInitialUri(V view) {
        try {
            return new URI(mClientContext.getCurrentEnvironment().getSquadsUrl(mClientContext));
        } catch (URISyntaxException ms) {
            return null;
        }
    }

    @Override
    public boolean handleUriNavigation(V view, URI uri) {
        // Every navigation is reported to analytics before the superclass decides whether to
        // consume it.
        AnalyticsEventHub.IMPL.trackSquadsNavigation(uri.toString());
        return super.handleUriNavigation(view, uri);
    }

    @Override
    public void onLoadFinished(V view, String url) {
    }

    /**
     * CLOSE re-runs onViewReady on the locked view, SHARE asks the page to start sharing, and BACK
     * clears the web history. Any other header action is ignored.
     */
    @Override
    public void onAction(HeaderView.HeaderAction action) {
        if (action == HeaderView.HeaderAction.CLOSE) {
            postViewLockedAction(this::onViewReady);
        } else if (action == HeaderView.HeaderAction.SHARE) {
            sendShareMessage();
        } else if (action == HeaderView.HeaderAction.BACK) {
            postViewLockedAction(WebView2::clearHistory);
        }
    }

    /**
     * Static bridges that let the anonymous task listener in handleAction reach the protected
     * delay helper and the client context.
     */
    public static Runnable postDelayed(CasinoSquadsPresenter p, BasePresenter.ViewAction<CasinoSquadsView> action, long delay) {
        return p.postViewActionDelayed(action, delay);
    }

    public static ClientContext getClientContext(CasinoSquadsPresenter p) {
        return p.mClientContext;
    }

    /**
     * Expects an envelope such as {"a":"nativeCallback","d":{"action":"login"}}. A missing "a" or
     * "d" makes Jackson's get return null, and the resulting exception is logged and swallowed,
     * just like malformed JSON.
     */
    public void onMessageReceived(String msg) {
        logger.info("IG: onMessageReceived message: {}", msg);
        try {
            com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
            JsonNode pmRoot = mapper.readTree(msg);
            String callBackType = pmRoot.get("a").asText();

            if (!"nativeCallback".equals(callBackType)) {
                logger.debug("IG: onMessageReceived fail, callBackType must be \"nativeCallback\"");
                return;
            }

            // The "d" node must be a JSON object, otherwise the cast throws and the catch below
            // handles it.
            ObjectNode rootData = (ObjectNode) pmRoot.get("d");
            String action = rootData.get("action").asText();

            if (!StringUtils.isEmpty(action)) {
                logger.info("IG: onMessageReceived start handleAction = {}", action);
                handleAction(action, pmRoot, rootData);
            } else {
                logger.debug("IG: onMessageReceived fail \"action\" is null or empty");
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName()).error(e.getMessage(), e);
        }
    }

    /**
     * Dispatches one page action. Payloads are read straight from rootData, and unknown actions
     * fall through to the default and do nothing.
     */
    public void handleAction(String action, JsonNode pmRoot, ObjectNode rootData) {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        switch (action) {
            case "redirect":
                if (rootData.has("payload")) {
                    ObjectNode payload = (ObjectNode) rootData.get("payload");
                    if (payload.has("url")) {
                        String url = payload.get("url").asText();
                        // The redirect is silently dropped when "payload" or its "url" is absent.
                        postViewAction(view -> openLink(url, view));
                    }
                }
                return;
            case "login":
                handleLoginRequest();
                return;
            case "playerData":
                handlePlayerDataRequest();
                return;
            // Reads the page's scrollHeight now, but defers the rest to updateScrollHeight so the
            // view's own height can be written back into the same message tree.
            case "resize":
                ObjectNode root = (ObjectNode) rootData.get("payload");
                int scrollHeight = root.get("scrollHeight").asInt();

                postViewAction(view -> updateScrollHeight(rootData, root, scrollHeight, pmRoot, view));
                return;
            case "tracking":
                String trackingType = ((ObjectNode) rootData.get("payload")).get("type").asText();

                // The Bet Builder widget is loaded only for "player-revealed" events when the
                // feature flag is on. If the result says the widget is available, it opens 5000 ms
                // later.
                if (appConfig != null && appConfig.features.squads.isBBWidgetEnabled &&
                        "player-revealed".equals(trackingType)) {
                    mClientContext.getUserData().loadBetBuilderWidget(getLoginManager())
                            .setListener(new AsyncTask.TaskListener<BetBuilderAccasWidgetItemData>() {
                                @Override
                                public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResult(AsyncTask.TaskStatus taskStatus, BetBuilderAccasWidgetItemData betBuilderAccasWidgetItemData) {
                                    if (betBuilderAccasWidgetItemData.isAvailable(getClientContext(CasinoSquadsPresenter.this))) {
                                        postDelayed(CasinoSquadsPresenter.this, view -> {
                                            view.getNavigation().openBetBuilderWidget(betBuilderAccasWidgetItemData);
                                        }, 5000);
                                    }
                                }
                            })
                            .start();
                }
                // The tracking type goes to the view whether or not the widget branch ran.
                sendTrackingType(trackingType);
                return;
            case "scrollTo": {
                ObjectNode payload = (ObjectNode) rootData.get("payload");
                int position = payload.get("position").asInt();
                scrollTo(position);
                return;
            }
            case "howToPlay":
                if (appConfig != null) {
                    String tacUrl = appConfig.features.squads.tacUrl;
                    postViewAction(view -> openUrl(tacUrl, view));
                }
                return;
            // Each element of payload.entry.team becomes a SelectionInfo, and only the fields
            // present are set. A non-empty team array leads to the template share text. Anything
            // else falls back to the default shared info with an empty list.
            case "share":
                List<SelectionInfo> selections = new ArrayList<>();

                if (rootData.has("payload")) {
                    ObjectNode payload = (ObjectNode) rootData.get("payload");

                    if (payload != null && payload.has("entry")) {
                        ObjectNode entry = (ObjectNode) payload.get("entry");

                        // Jackson's size() returns 0 for non-container nodes, so the size check
                        // also rules out a scalar "team".
                        if (entry != null && entry.has("team") && entry.get("team").size() > 0 &&
                                entry.get("team").getNodeType() == com.fasterxml.jackson.databind.node.JsonNodeType.ARRAY) {
                            com.fasterxml.jackson.databind.node.ArrayNode array = (com.fasterxml.jackson.databind.node.ArrayNode) entry.get("team");

                            for (JsonNode node : array) {
                                SelectionInfo selection = new SelectionInfo();

                                if (node.has("selnNumber")) {
                                    selection.setSelnNumber(node.get("selnNumber").asInt());
                                }
                                if (node.has("revealed")) {
                                    selection.setRevealed(node.get("revealed").asBoolean());
                                }
                                if (node.has("displayName")) {
                                    selection.setDisplayName(node.get("displayName").asText());
                                }
                                if (node.has("teamName")) {
                                    selection.setTeamName(node.get("teamName").asText());
                                }

                                selections.add(selection);
                            }

                            postViewAction(view -> showShareSquads(selections, view));
                            return;
                        }
                    }
                }

                postViewAction(view -> showShareFallback(selections, view));
                return;
            default:
                return;
        }
    }

    public String getToken(LoginSession loginSession) {
        return loginSession.getGatewayData().getPlatformToken();
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode errorCode) {
        postViewLockedAction(view -> refreshShareVisibility(view));
    }

    /**
     * The F2P check can send the user home, but the code still continues to reload or answer the
     * login request and then refreshes the share state.
     */
    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();

        if (userInfo != null && !userInfo.getUserRestrictions().isF2pAllowed()) {
            postViewLockedAction(view -> closeAndGoHome(view));
        }

        // reload the page when the country changed since it was loaded
        if (loadedUrlCountry != null && !loadedUrlCountry.equals(mClientContext.getGeoLocaleManager().getNormalizedCountry())) {
            // A reload re-runs loadInitialUrl, which also re-records loadedUrlCountry.
            postViewAction(this::loadInitialUrl);
        } else {
            handleLoginRequest();
        }

        postViewLockedAction(view -> updateShareVisibility(view));
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e) {

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType loginErrorType) {
        LoginHelper.notifyListener(this, loginErrorType);
    }

    public final void updateShareVisibility(CasinoSquadsView view) {
        view.setShareEnabled(isShareEnabled());
    }

    public final void refreshShareVisibility(CasinoSquadsView view) {
        view.setShareEnabled(isShareEnabled());
    }

    public final void closeAndGoHome(CasinoSquadsView view) {
        view.isVisible2();
        view.getNavigation().openHome(mClientContext);
    }

    /**
     * Unchecked cast back to V, so the call can go through handleUriNavigation and its analytics
     * tracking.
     */
    public final boolean handleUri(CasinoSquadsView view, URI uri) {
        return handleUriNavigation((V) view, uri);
    }

    /**
     * Navigation URIs are offered to handleUri, and the second handler always declines.
     */
    public final void openLink(String url, CasinoSquadsView view) {
        handleUrlOverride(mClientContext, view.getNavigation(),
                url, uri -> handleUri(view, uri),
                uri -> false);
    }

    public void sendTrackingType(String type) {
        postViewLockedAction(view -> view.onTrackingAction(type));
    }

    private void scrollTo(int position) {
        postViewAction(view -> view.scrollToPosition(position));
    }

    public final void openUrl(String url, CasinoSquadsView view) {
        view.getNavigation().openExternalUrl(url, false);
    }

    public final void showShareFallback(List<SelectionInfo> selections, CasinoSquadsView view) {
        view.showShareText(buildShareText(selections, true));
    }

    public final void showShareSquads(List<SelectionInfo> selections, CasinoSquadsView view) {
        view.showShareText(buildShareText(selections, false));
    }

    /**
     * Overwrites scrollHeight in both the payload and rootData with the view's height. These nodes
     * belong to pmRoot, so the message echoed back carries the native height. The view's offset,
     * however, is set from the height the page reported.
     */
    public final void updateScrollHeight(ObjectNode rootData, ObjectNode payload, int scrollHeight,
                                    JsonNode pmRoot, CasinoSquadsView view) {
        IntNode sHeight = new IntNode(view.getScrollHeight());
        rootData.set("scrollHeight", sHeight);
        payload.set("scrollHeight", sHeight);
        sendScrollAndMessage(scrollHeight, pmRoot.toString());
    }

    public final void sendScrollAndMessage(int scrollHeight, String pmRoot) {
        postViewLockedAction(view -> {
            view.setScrollOffset(scrollHeight);
            // pmRoot is JSON text, so it is embedded as a JavaScript object literal and then
            // stringified for the page.
            String message = "window.parent.postMessage(JSON.stringify(" + pmRoot + "));";
            view.loadData(message);
        });
    }

    /**
     * Both branches currently send player data while isNativeLoginEnabled returns true. The popup
     * is reached only when that method is overridden.
     */
    public final void handlePlayerDataRequest() {
        LoginManager loginManager = mClientContext.getLoginManager();

        if (loginManager.isBusy()) {
            if (isNativeLoginEnabled()) {
                sendPlayerData();
            } else {
                postViewCallback(this::showSquadsDisabledPopup);
            }
        } else {
            sendPlayerData();
        }
    }

    public final void showSquadsDisabledPopup(CasinoSquadsView view) {
        runViewLockedAction("openErrorF2pPopupOfFives", 2, (view1) -> {
            view1.getNavigation().showErrorDialog(ErrorDialogPresenter.ErrorType.SQUADS_DISABLE);
        });
    }


    /**
     * If the login manager is not busy, the view opens a page request for its own type. If it is
     * busy and native login is enabled, player data is sent once the account is ready; otherwise
     * the KYC popup is shown.
     */
    public final void handleLoginRequest() {
        LoginManager loginManager = mClientContext.getLoginManager();

        if (loginManager.isBusy()) {
            if (isNativeLoginEnabled()) {
                if (isAccountReady()) {
                    sendPlayerData();
                } else {
                    // The KYC popup is delayed by 100 ms.
                    postViewActionDelayed(this::showKycPopup, 100);
                }
            } else {
                postViewCallback(this::showF2pPopup);
            }
        } else {
            postViewAction((view) -> view.getNavigation().openPage(new PageRequest(view.getType())));
        }
    }

    public final void showKycPopup(CasinoSquadsView view) {
        runViewLockedAction("openErrorPopupOfFives", 2, (view1) -> {
            view1.getNavigation().showErrorDialog(ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED);
        });
    }

    /**
     * Shows the same SQUADS_DISABLE dialog under the same key as showSquadsDisabledPopup.
     */
    public final void showF2pPopup(CasinoSquadsView view) {
        runViewLockedAction("openErrorF2pPopupOfFives", 2, (view1) -> {
            view1.getNavigation().showErrorDialog(ErrorDialogPresenter.ErrorType.SQUADS_DISABLE);
        });
    }

    /**
     * The token is included only when the login manager is busy, the account is ready and an input
     * session exists. Otherwise postPlayerData receives null and leaves the token out.
     */
    public final void sendPlayerData() {
        LoginManager lm = mClientContext.getLoginManager();
        String token = null;

        if (lm.isBusy() && isAccountReady()) {
            LoginSession loginSession = lm.getInputSession();

            if (loginSession != null) {
                token = getToken(loginSession);
            }
        }

        // Despite its name, this value is the portal session timeout. It is compared with an
        // elapsed time in milliseconds.
        long timeSinceRegistration = mClientContext.getBrandConfig().getPortalConfig().getSessionTimeout(mClientContext);
        String regType = null;
        // Example: with a timeout of 600000 and registration 120000 ms ago on a newly registered
        // device, regType becomes "newRegistration".
        if (mClientContext.getLocalSettings().isNewlyRegistered() && (System.currentTimeMillis() - mClientContext.getLocalSettings().getRegistrationTime()) < timeSinceRegistration) {
            regType = "newRegistration";
        }
        postPlayerData(token, regType);
    }

    /**
     * For two selections, the first revealed as "A" with team "X" and the second hidden with team
     * "Y", this builds the short status "✔ ❓", the detail "A - ❓" and the squad "X, Y". These fill
     * the {short_game_status}, {detail_game_status} and {url_to_web_squads} placeholders. An empty
     * list leaves all of them empty.
     */
    public final String buildShareText(List<SelectionInfo> selections, boolean forceFallback) {
        StringBuilder shortBuilder = new StringBuilder();
        StringBuilder detailBuilder = new StringBuilder();
        StringBuilder sbUrl = new StringBuilder();
        StringBuilder sbSquad = new StringBuilder();

        for (int i = 0; i < selections.size(); i++) {
            SelectionInfo selection = selections.get(i);

            shortBuilder.append(selection.isRevealed() ?
                    "\u2714" :
                    "\u2753");

            detailBuilder.append(
                    selection.isRevealed() ?
                            selection.getDisplayName() :
                            "\u2753"
            );

            String teamName = selection.getTeamName();
            if (!StringUtils.isEmpty(teamName)) {
                sbSquad.append(teamName).append(", ");
            }

            // Separators go between elements only. At the last element, the trailing ", " is cut
            // from the squad list if any team name was added.
            if (i < selections.size() - 1) {
                shortBuilder.append(" ");
                detailBuilder.append(" ").append("-").append(" ");
            } else {
                if (sbSquad.length() > 1) {
                    sbSquad.delete(sbSquad.length() - 2, sbSquad.length());
                }
            }
        }

        String url = sbUrl.append(mClientContext.getCurrentEnvironment().getWebPortal().resolveBaseUrl(mClientContext))
                .append(mClientContext.getBrandConfig().getSquadsConfig().getWebPath())
                .toString();

        AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
        String text;
        // A missing config makes the whole message empty, whatever the selections are.
        if (config != null) {
            if (forceFallback) {
                text = config.features.squads.share.defaultSharedInfo;
            } else {
                text = config.features.squads.share.template;
            }
        } else {
            text = "";
        }

        String message = text.replace("{short_game_status}", shortBuilder.toString())
                .replace("{detail_game_status}", detailBuilder.toString())
                .replace("{url_to_web_squads}", url);

        // Analytics receives the detail status and the joined team names, not the final message.
        AnalyticsEventHub.IMPL.trackSquadsShare(detailBuilder.toString(),
                sbSquad.toString());

        return message;
    }

    /**
     * Asks the page to start sharing. The page's reply arrives later as a "share" action in
     * handleAction.
     */
    public final void sendShareMessage() {
        StringBuilder pmBuilder = new StringBuilder("window.parent.postMessage(");
        pmBuilder.append("{action: \"share\"}, ");
        pmBuilder.append("new URL(window.location.href).origin);");

        postViewAction((view) -> view.loadData(pmBuilder.toString()));

        logger.debug("IG: sendShareMessage: " + pmBuilder);
    }

    /**
     * Example: token "abc" with no regType gives payload {token: "abc"}, and both present gives
     * {token: "abc",promotion: "newRegistration"}. When both are empty the payload is {}.
     */
    public final void postPlayerData(String token, String regType) {
        StringBuilder pmBuilder = new StringBuilder("window.parent.postMessage({");
        pmBuilder.append("action: \"playerData\",");
        pmBuilder.append("payload: {");

        if (!StringUtils.isEmpty(token)) {
            pmBuilder.append("token: ");
            pmBuilder.append("\"").append(token).append("\"");
        }
        if (!StringUtils.isEmpty(regType)) {
            // A comma is written only when a token precedes the promotion.
            if (!StringUtils.isEmpty(token)) {
                pmBuilder.append(",");
            }
            pmBuilder.append("promotion: ");
            pmBuilder.append("\"").append(regType).append("\"");
        }
        pmBuilder.append("}}, new URL(window.location.href).origin);");

        postViewAction((view) -> view.loadData(pmBuilder.toString()));

        logger.debug("IG: sendPlayerData: " + pmBuilder);
    }
}
