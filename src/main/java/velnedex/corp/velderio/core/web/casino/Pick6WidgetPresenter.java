/*
 * Runs the pick6 game page and the odds widget it can open. Page actions come through onAction: an
 * upsell stores the entry's selections and opens the widget URL, and upsellHide reloads the lobby.
 * Widget events come through dispatchMessage and are routed by their type field. Init is answered
 * by sendInit with stake, market, currency, odds format and the stored selections, and PlaceBet
 * builds a selection set that fetchPicks sends as an accumulator request. mTask holds the running
 * fetch; it is cancelled when a new bet starts and is read by PicksFetchCallback to open the
 * picks.
 */
package velnedex.corp.velderio.core.web.casino;

import app.analytics.AnalyticsEventHub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.FetchPicksDataTask;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.WebView2;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Pick6WidgetPresenter extends InHouseGamesBasePresenter<CasinoGameOutput> {
    /**
     * Appended to the widget base URL in handleUpsell; the leading slash here separates it from a
     * base that has no trailing slash.
     */
    private static final String PICK6_ODDS_PATH = "/widgets/pick6odds/";
    /**
     * Latest picks fetch: replaced on each bet, cancelled with its listener cleared before a new
     * one starts, and read by the callback when results arrive.
     */
    private FetchPicksDataTask mTask;
    /**
     * Selections from the last upsell message; null until one arrives, and sent as-is in the Init
     * reply.
     */
    private com.fasterxml.jackson.databind.node.ArrayNode mIGSelections;

    public Pick6WidgetPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public String getTag() {
        return "pick6";
    }

    @Override
    public URI getInitialUri(CasinoGameOutput view) {
        String url = mClientContext.getCurrentEnvironment().getPick6Url();
        try {
            return url == null ? null : new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public final void resizeWidget(final int viewHeight) {
        postViewAction(it -> it.setWidgetHeight(viewHeight));
    }

    public void dispatchMessage(String message) {
        logger.debug("InHouseGames FTP: onMessage " + message);
        ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode event = mapper.readTree(message);
            // Messages without a type, and Resize or bet messages missing payload fields, throw
            // and are only logged by the catch below.
            final String type = event.get("type").asText();
            switch (type) {
                case "Init":
                    sendInit(mapper);
                    break;
                case "Resize":
                    resizeWidget(event.get("payload").get("height").asInt());
                    break;
                case "OddsButtonClick":
                    validateOddsPayload(event.get("payload"));
                    break;
                case "PlaceBet":
                    handlePlaceBet(event.get("payload"));
                    break;
                case "Error":
                // Both an error and a game about to start reload the lobby; unknown types are
                // ignored.
                case "StartingSoon":
                    postViewLockedAction(CasinoGameOutput::reloadLobby);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName()).error(e.getMessage(), e);
        }
    }

    public final void sendInit(ObjectMapper mapper) {
        final com.fasterxml.jackson.databind.node.ObjectNode command = mapper.createObjectNode();
        command.put("type", "Init");
        com.fasterxml.jackson.databind.node.ObjectNode payload = mapper.createObjectNode();
        command.set("payload", payload);
        com.fasterxml.jackson.databind.node.ObjectNode oddsWidget = mapper.createObjectNode();
        payload.set("oddsWidget", oddsWidget);
        AppConfig.Features.Pick6OddsWidget pick6OddsWidget = mClientContext.getAppConfigManager().getAppConfig().features.pick6OddsWidget;
        oddsWidget.put("stake", pick6OddsWidget.stake);
        oddsWidget.put("marketType", pick6OddsWidget.marketType);
        oddsWidget.put("currency", mClientContext.getUserDataManager().getBalance().getCurrency().getCurrencyCode());
        // Only the EU setting maps to decimal; every other odds format is sent as fractional.
        oddsWidget.put("oddsFormat", mClientContext.getUserDataManager().getSettings().getOddsFormat() == OddsFormatter.OddsFormat.EU ? "decimal" : "fractional");
        oddsWidget.set("selections", mIGSelections);

        final String commandJson = command.toString();
        // The command is wrapped in a postMessage script, which the view receives through
        // runScript.
        final String script = "window.parent.postMessage(" + commandJson + ", '*')";
        logger.debug("InHouseGames: FTP: send INIT " + commandJson);
        postViewAction(it -> it.runScript(script));
    }

    public final void validateOddsPayload(final JsonNode payload) {
        final String buttonClickAction = payload.get("action").asText();
        String eventId = payload.get("eventId").asText();
        String marketName = payload.get("marketName").asText();
        String marketId = payload.get("marketId").asText();
        String selectionId = payload.get("selectionId").asText();
        String selectionName = payload.get("selectionName").asText();
        String odds = payload.get("odds").asText();
    }

    public final void handlePlaceBet(final JsonNode payload) {
        // Stake is parsed from text for an exact decimal, so "2.50" stays 2.50; non-numeric text
        // throws to the catch in dispatchMessage.
        final BigDecimal stake = new BigDecimal(payload.get("stake").asText());
        final com.fasterxml.jackson.databind.node.ArrayNode selections = (com.fasterxml.jackson.databind.node.ArrayNode) payload.get("selectionIds");
        // A set collapses repeats: selectionIds ["a","b","a"] gives two entries.
        final Set<String> selectionIds = new HashSet<>();
        for (int i = 0; i < selections.size(); i++) {
            selectionIds.add(selections.get(i).asText());
        }
        fetchPicks(selectionIds, stake);
    }

    public final void fetchPicks(Set<String> selectionIds, BigDecimal stake) {
        // The previous task's listener is cleared and the task is cancelled before a new fetch is
        // posted.
        if (mTask != null) {
            mTask.setListener(null);
            mTask.cancel();
        }
        postViewAction(output -> runPicksTask(selectionIds, stake, output));
    }

    /**
     * Shows progress first; the callback hides it again on error, and openPicks hides it on
     * success. The task is stored in mTask before it is queued, so fetchPicks can cancel it and
     * openPicks can read it.
     */
    public final void runPicksTask(Set selectionIds, BigDecimal stake, CasinoGameOutput output) {
        output.setProgressVisible(true);
        (mTask = (FetchPicksDataTask) new FetchPicksDataTask(
                mClientContext,
                new JalvedorRequest(new ArrayList(selectionIds), BetType.ACCA),
                new BetSelection2(WidgetType.PICK6,
                        BetSelection2.SelectionPage.PICK6))
                .withStake(stake)
                .setListener(new PicksFetchCallback(this)))
                .setSourcePage(PageType.PICK6);
        mClientContext.getTaskQueue().executeTask(mTask);
    }

    @Override
    public void onUrlLoaded(CasinoGameOutput view, String url) {
        // After the base handling, reports the page view and zoom analytics with the value from
        // getLoginManager(), then stops the performance trace.
        super.onUrlLoaded(view, url);
        PhaseTimer loginManager = getLoginManager();
        AnalyticsEventHub.IMPL.trackPageView(loginManager);
        AnalyticsEventHub.IMPL.onZoomUsed(loginManager);
        stopPerformanceTrace();
    }

    public final void handleUpsell(com.fasterxml.jackson.databind.node.ObjectNode message) {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        // Nothing happens without app config or when the odds widget feature is off for this
        // client.
        if (appConfig != null && appConfig.features.pick6OddsWidget.isEnabled(mClientContext)) {
            JsonNode payload = message.get("payload");
            JsonNode entry = payload.get("entry");
            mIGSelections = (com.fasterxml.jackson.databind.node.ArrayNode) entry.get("selections");
            String url = mClientContext.getCurrentEnvironment().getPick6FtpBaseUrl();
            // Without a dedicated widget base URL, the web portal's base URL is used instead.
            if (url == null) {
                url = mClientContext.getCurrentEnvironment().getWebPortal().resolveBaseUrl(mClientContext);
            }
            url = url + PICK6_ODDS_PATH;
            final String finalUrl = url;
            postViewLockedAction(it -> it.openWidget(finalUrl));
        }
    }

    public final void hideUpsell() {
        postViewLockedAction(CasinoGameOutput::reloadLobby);
    }

    @Override
    public void onAction(String action, JsonNode payload, com.fasterxml.jackson.databind.node.ObjectNode message) {
        switch (action) {
            case "upsell":
                handleUpsell(message);
                break;
            case "upsellHide":
                hideUpsell();
                break;
            default:
                super.onAction(action, payload, message);
                break;
        }
    }

    public static class PicksFetchCallback implements AsyncTask.TaskListener<FetchPicksDataTask.FetchPicksResult> {
        final Pick6WidgetPresenter presenter;

        public PicksFetchCallback(final Pick6WidgetPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(AsyncTask.TaskStatus status, Exception e) {
            // A failed fetch only hides the progress shown in runPicksTask.
            presenter.postViewAction((BasePresenter.ViewAction<CasinoGameOutput>) WebView2::hideProgress);
        }

        @Override
        public void onResult(AsyncTask.TaskStatus status, FetchPicksDataTask.FetchPicksResult result) {
            presenter.postViewAction((BasePresenter.ViewAction<CasinoGameOutput>) this::openPicks);
        }

        public final void openPicks(CasinoGameOutput output) {
            output.hideProgress();
            // Uses presenter.mTask, the task started by the latest runPicksTask, to add its picks
            // through the betting manager.
            presenter.mTask.addPicksToJalveDor(presenter.mClientContext.getBettingManager(), output.getNavigation(), null);
        }
    }

}
