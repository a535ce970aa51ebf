/*
 * Presenter for the MegaBox in-house game page. It hands the page a token and an optional reward
 * id through postMessage, adds userBonusId to the extra params, and handles the page's close and
 * click actions. The bonus id given at construction affects both the token message and the URL
 * parameters.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MegaBoxPresenter extends InHouseGamesBasePresenter<InHouseGamesView> {

    /**
     * Optional, and null when no bonus is attached.
     */
    private final String mUserBonusId;

    public MegaBoxPresenter(ClientContext context, String userBonusId) {
        super(context);
        mUserBonusId = userBonusId;
    }

    /**
     * A null token is written as the JavaScript literal null, so the page always receives a token
     * key. Example: token "t" and bonus "b" give payload {token: "t", rewardId: "b"}.
     */
    @Override
    public void sendTokenData(String clientToken) {

        StringBuilder pmBuilder = new StringBuilder("window.parent.postMessage({");
        pmBuilder.append("action: \"setToken\",");
        pmBuilder.append("payload: {");

        if (clientToken != null) {
            pmBuilder.append("token: ");
            pmBuilder.append("\"").append(clientToken).append("\"");
        } else {
            pmBuilder.append("token: ").append(clientToken);
        }

        if (mUserBonusId != null) {
            pmBuilder.append(", rewardId: ");
            pmBuilder.append("\"").append(mUserBonusId).append("\"");
        }

        pmBuilder.append("}}, new URL(window.location.href).origin);");

        postViewAction((view) -> view.loadData(pmBuilder.toString()));

        logger.debug("InHouseGames MegaBoxInHousePresenter: sendTokenData: " + pmBuilder);
}

    /**
     * A malformed MegaBox URL yields null instead of throwing.
     */
    @Override
    public URI getInitialUri(InHouseGamesView view) {
        try {
            return new URI(mClientContext.getCurrentEnvironment().resolveMegaBoxUrl(mClientContext));
        } catch (URISyntaxException ms) {
            return null;
        }
    }

    /**
     * userBonusId is added only when the presenter was built with a bonus id.
     */
    @Override
    public Map<String, String> getExtraParams() {
        if (mUserBonusId != null) return Collections.singletonMap("userBonusId", mUserBonusId);
        return Collections.emptyMap();
    }

    @Override
    public boolean isAccountEligible() {
        return true;
    }

    public boolean shouldSkipPostLogin() {
        return false;
    }

    @Override
    @Nullable
    public String getTag() {
        return "megabox";
    }

    @Override
    public void onUrlLoaded(@NotNull InHouseGamesView view, @NotNull String url) {
        // Once the URL has loaded, a message-viewed event is reported and the performance trace is
        // stopped.
        super.onUrlLoaded(view, url);
        AnalyticsEventHub.IMPL.onMessageViewed(getLoginManager());
        stopPerformanceTrace();
    }

    public void markFeatureSeen() {
        // The box is revealed on the page, so the user info (and its awarded boxes) is fetched
        // again at once.
        mClientContext.getUserDataManager().refreshUserInfo(true);
    }

    @Override
    public void onAction(String action, JsonNode payload, ObjectNode message) {
        // "close" and "click" are handled fully here and never reach super.onAction.
        if (action.equals("close")) {
            postViewLockedAction(this::onViewReady);
            return;
        } else if (action.equals("click")) {
            // Only the "info" feature opens the terms URL, and only when a config is loaded. Any
            // other clicked feature is consumed with no effect.
            String feature = ((ObjectNode) message.get("payload")).get("feature").asText();
            if (feature.equals("info")) {

                AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
                if (appConfig != null) {
                    String tac = appConfig.features.megaBox.tacUrl;
                    postViewAction(view -> openTacUrl(tac, view));
                }
            }
            return;
        }
        super.onAction(action, payload, message);
    }

    public final void openTacUrl(String tac, InHouseGamesView view) {
        view.getNavigation().openExternalUrl(tac, false);
    }

}
