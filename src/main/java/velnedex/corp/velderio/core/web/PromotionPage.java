/*
 * Presents a single promotion in a WebBrowser view. It keeps the promotions tab selected during
 * navigation and sends an analytics event with the promotion id and title once the page reports
 * its title.
 */
package velnedex.corp.velderio.core.web;

import app.analytics.AnalyticsEventHub;
import com.fasterxml.jackson.databind.JsonNode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.lobby.LobbyTab;

import java.net.URI;

import org.jetbrains.annotations.Nullable;

public class PromotionPage extends WebPortalPresenter<WebBrowser> {
    private String promotionId;

    public PromotionPage(ClientContext context, WebPage2 tab) {
        super(context, tab);
    }

    @Override
    public boolean handleUriNavigation(WebBrowser view, URI uri) {
        view.getNavigation().selectTab(LobbyTab.PromotionsTab.INSTANCE);
        return super.handleUriNavigation(view, uri);
    }

    @Override
    public void loadInitialUrlIfNeeded(WebBrowser view) {
        // Always goes forward and loads the initial URL, with no authorization check.
        view.goForward();
        loadInitialUrl(view);
    }

    @Override
    public @Nullable String getTag() {
        return "promotion";
    }

    @Override
    public void handlePageShow(JsonNode payloadJson) {
        super.handlePageShow(payloadJson);
        final JsonNode idNode = payloadJson.get("payload").get("params").get("id");
        // When the id node is missing, String.valueOf gets null, so promotionId becomes the text
        // "null".
        promotionId = idNode != null ? idNode.asText() : String.valueOf(idNode);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void handleUpdateSet(JsonNode payloadJson) {
        final String title = payloadJson.get("payload").get("title").asText();
        postViewLockedAction(view -> view.setTitle(title));
        // Uses the id stored by handlePageShow, so that call must come first; until it does,
        // promotionId is null.
        AnalyticsEventHub.IMPL.onPromotionOpened(getLoginManager(), promotionId, title);

        stopPerformanceTrace();
    }
}
