/*
 * Runs the squads game page and adds three page actions to the base set. An info click opens the
 * terms URL from app config, and a PRICE_BOOST upsell opens a sports category. closeButton records
 * which close behaviour the page asks for, and isPromptClose reads it back. Other actions go to
 * the base presenter.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.ClientContext;

import java.net.URI;
import java.net.URISyntaxException;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.jetbrains.annotations.Nullable;

public class SquadsWidgetPresenter extends InHouseGamesBasePresenter<InHouseGamesView> {
    /**
     * Starts as CLOSE and changes only on a closeButton action; isPromptClose is true only while
     * it is PROMPT.
     */
    private RecorderState closeButtonType = RecorderState.CLOSE;

    public SquadsWidgetPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    private void openUrl(String url, InHouseGamesView view) {
        view.getNavigation().openUri(URI.create(url));
    }

    @Override
    public URI getInitialUri(InHouseGamesView view) {
        try {
            return new URI(mClientContext.getCurrentEnvironment().getSquadsUrl(mClientContext));
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public boolean isPromptClose() {
        return closeButtonType == RecorderState.PROMPT;
    }

    @Override
    public void onUrlLoaded(InHouseGamesView view, String url) {
        super.onUrlLoaded(view, url);
        PhaseTimer loginManager = getLoginManager();
        AnalyticsEventHub.IMPL.trackSquadsPageView(loginManager);
        AnalyticsEventHub.IMPL.onXtraViewed(loginManager);
        stopPerformanceTrace();
    }

    @Nullable
    @Override
    public String getTag() {
        return "squads";
    }

    @Override
    public void onAction(String action, JsonNode payload, ObjectNode message) {
        switch (action) {
            case "click":
                // Only the info feature is handled; other click features are ignored, and without
                // app config nothing opens.
                if (((ObjectNode) message.get("payload")).get("feature").asText().equals("info")) {
                    AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
                    if (appConfig != null) {
                        String tacUrl = appConfig.features.squads.tacUrl;
                        // The terms URL is read now and opened later on the view.
                        postViewAction(it -> openUrl(tacUrl, it));
                    }
                }
                break;
            case "upsell":
                if ("PRICE_BOOST".equals(((ObjectNode) message.get("payload")).get("type").asText())) {
                    postViewAction(it -> it.getNavigation().openSports(SportType.VB_SPECIALS.getCategoryKey(), null, false));
                }
                break;
            case "closeButton":
                // RecorderState.fromString turns the payload's type text into a state, which
                // replaces the previous value.
                closeButtonType = RecorderState.fromString(((ObjectNode) message.get("payload")).get("type").asText());
                break;
            default:
                super.onAction(action, payload, message);
                break;
        }
    }
}
