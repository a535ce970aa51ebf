/*
 * Presents the promotions list in a LobbyScreen. It always loads the initial URL, and after each
 * load it sends two analytics events and stops the performance trace.
 */
package velnedex.corp.velderio.core.web;

import app.analytics.AnalyticsEventHub;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.lobby.LobbyScreen;

import org.jetbrains.annotations.Nullable;

public class PromotionsPage extends WebPortalPresenter<LobbyScreen> {
    public PromotionsPage(ClientContext context, WebPage2 tab) {
        super(context, tab);
    }

    @Override
    public void onUrlLoaded(LobbyScreen view, String url) {
        super.onUrlLoaded(view, url);
        AnalyticsEventHub.IMPL.onSelectionUnpinned(getLoginManager());
        AnalyticsEventHub.IMPL.onNavigationUsed(getLoginManager());
        stopPerformanceTrace();
    }

    @Override
    public void onViewDetached(LobbyScreen view) {
        super.onViewDetached(view);
        // Clears the promotionID and type arguments on detach so they no longer sit on the view
        // when it is shown again.
        view.removeArgument("promotionID");
        view.removeArgument("type");
        mClientContext.getLoginManager().getInputSession();
    }

    @Override
    public void loadInitialUrlIfNeeded(LobbyScreen view) {
        loadInitialUrl(view);
    }

    @Override
    public @Nullable String getTag() {
        return "promotions";
    }
}
