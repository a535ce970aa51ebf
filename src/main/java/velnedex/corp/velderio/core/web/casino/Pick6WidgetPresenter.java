package velnedex.corp.velderio.core.web.casino;

import analytics.FlagSource2;

import b8.m_2;
import b8.s_2;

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

/**
 * Presenter for the Pick6 widget page. Page messages keyed by "type" go through dispatchMessage,
 * and bridge messages keyed by "action" go through onAction.
 */
public class Pick6WidgetPresenter extends InHouseGamesBasePresenter<CasinoGameOutput> {
    private static final String PICK6_ODDS_PATH = "/widgets/pick6odds/";
    private FetchPicksDataTask mTask;
    private m8.a_2 mIGSelections;

    public Pick6WidgetPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public String getTag() {
        return "pick6";
    }

    @Override
    public URI getUrl(CasinoGameOutput view) {
        // A missing or malformed environment URL yields null rather than throwing.
        String url = mClientContext.getCurrentEnvironment().getUrl();
        try {
            return url == null ? null : new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public final void resizeWidget(final int viewHeight) {
        postViewAction(it -> it.setStatus(viewHeight));
    }

    /**
     * Message types not listed are ignored. Any failure (parse error, missing field, bad number,
     * failed cast) is logged and swallowed, so one bad message never reaches the caller.
     */
    public void dispatchMessage(String message) {
        logger.debug("InHouseGames FTP: onMessage " + message);
        s_2 jsonParser = new s_2();
        try {
            final m_2 event = jsonParser.w(message);
            final String type = event.get("type").y();
            switch (type) {
                case "Init":
                    sendInit(jsonParser);
                    break;
                case "Resize":
                    resizeWidget(event.get("payload").get("height").s());
                    break;
                case "OddsButtonClick":
                    validateOddsPayload(event.get("payload"));
                    break;
                case "PlaceBet":
                    handlePlaceBet(event.get("payload"));
                    break;
                case "Error":
                // An error and a starting-soon notice both send the view back to the lobby.
                case "StartingSoon":
                    postViewLockedAction(CasinoGameOutput::reloadLobby);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Ci.c_2.j(getClass().getSimpleName()).c(e.getMessage(), e);
        }
    }

    /**
     * Builds {type:"Init", payload:{oddsWidget:{stake, marketType, currency, oddsFormat,
     * selections}}}. The selections are whatever the last upsell stored, and may be null if none
     * arrived yet.
     */
    public final void sendInit(s_2 jsonParser) {
        final m8.s_2 command = jsonParser.q();
        command.B0("type", "Init");
        m8.s_2 payload = jsonParser.q();
        command.y0("payload", payload);
        m8.s_2 oddsWidget = jsonParser.q();
        payload.y0("oddsWidget", oddsWidget);
        AppConfig.Features.Pick6OddsWidget pick6OddsWidget = mClientContext.getAppConfigManager().getAppConfig().features.pick6OddsWidget;
        oddsWidget.B0("stake", pick6OddsWidget.stake);
        oddsWidget.B0("marketType", pick6OddsWidget.marketType);
        oddsWidget.B0("currency", mClientContext.getUserDataManager().getSessionData().getCurrency().getCode());
        // Only the EU format maps to "decimal"; every other format is sent as "fractional".
        oddsWidget.B0("oddsFormat", mClientContext.getUserDataManager().getPreferences().getOddsFormat() == OddsFormatter.OddsFormat.EU ? "decimal" : "fractional");
        oddsWidget.y0("selections", mIGSelections);

        final String command1 = command.toString();
        // The command is wrapped in a postMessage script, which the view receives through
        // setLoginTime.
        final String s = "window.parent.postMessage(" + command1 + ", '*')";
        logger.debug("InHouseGames: FTP: send INIT " + command1);
        postViewAction(it -> it.setLoginTime(s));
    }

    public final void validateOddsPayload(final m_2 payload) {
        final String buttonClickAction = payload.get("action").y();
        String eventId = payload.get("eventId").y();
        String marketName = payload.get("marketName").y();
        String marketId = payload.get("marketId").y();
        String selectionId = payload.get("selectionId").y();
        String selectionName = payload.get("selectionName").y();
        String odds = payload.get("odds").y();
    }

    public final void handlePlaceBet(final m_2 payload) {
        // The stake arrives as a string. A non-numeric value throws here and is caught in
        // dispatchMessage.
        final BigDecimal stake = new BigDecimal(payload.get("stake").y());
        final m8.a_2 selections = (m8.a_2) payload.get("selectionIds");
        // The set drops duplicate selection ids and does not keep their order.
        final Set<String> selectionIds = new HashSet<>();
        for (int i = 0; i < selections.size(); i++) {
            selectionIds.add(selections.get(i).y());
        }
        fetchPicks(selectionIds, stake);
    }

    public final void fetchPicks(Set<String> selectionIds, BigDecimal stake) {
        // The listener is detached before cancelling, so a superseded task can never open picks.
        // Only the newest task reports back.
        if (mTask != null) {
            mTask.setListener(null);
            mTask.cancel();
        }
        postViewAction(output -> runPicksTask(selectionIds, stake, output));
    }

    /**
     * Places all selections as one ACCA with the given stake. mTask is assigned before queueing,
     * so the callback can read it.
     */
    public final void runPicksTask(Set selectionIds, BigDecimal stake, CasinoGameOutput output) {
        output.showProgress();
        (mTask = (FetchPicksDataTask) new FetchPicksDataTask(
                mClientContext,
                new JalvedorRequest(new ArrayList(selectionIds), BetType.ACCA),
                new BetSelection2(WidgetType.PICK6,
                        BetSelection2.SelectionPage.PICK6))
                .withStake(stake)
                .setListener(new PicksFetchCallback(this)))
                .setSourcePage(PageType.PICK6);
        mClientContext.getTaskQueue().add(mTask);
    }

    /**
     * After the base handling, records the page view and zoom use, then ends the performance
     * trace.
     */
    @Override
    public void onPageLoad(CasinoGameOutput view, String url) {
        super.onPageLoad(view, url);
        PhaseTimer loginManager = getLoginManager();
        FlagSource2.IMPL.trackPageView(loginManager);
        FlagSource2.IMPL.trackZoomUsed(loginManager);
        stopPerformanceTrace();
    }

    /**
     * Runs only when config is loaded and the odds widget is enabled. It keeps the entry's
     * selections for the next Init and opens base URL + PICK6_ODDS_PATH.
     */
    public final void handleUpsell(m8.s_2 message) {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        if (appConfig != null && appConfig.features.pick6OddsWidget.isEnabled(mClientContext)) {
            m_2 payload = message.get("payload");
            m_2 entry = payload.get("entry");
            mIGSelections = (m8.a_2) entry.get("selections");
            String url = mClientContext.getCurrentEnvironment().getBaseUrl();
            // With no base URL in the environment, the default base is used instead.
            if (url == null) {
                url = mClientContext.getCurrentEnvironment().getDefaultBase().getUrl(mClientContext);
            }
            url = url + PICK6_ODDS_PATH;
            final String finalUrl = url;
            postViewLockedAction(it -> it.setCurrency(finalUrl));
        }
    }

    public final void hideUpsell() {
        postViewLockedAction(CasinoGameOutput::reloadLobby);
    }

    @Override
    public void onAction(String action, m_2 payload, m8.s_2 message) {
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

    /**
     * Both outcomes clear the progress indicator. Because superseded tasks lose their listener,
     * presenter.mTask in openPicks is the task that produced the result.
     */
    public static class PicksFetchCallback implements AsyncTask.TaskListener<FetchPicksDataTask.FetchPicksResult> {
        final Pick6WidgetPresenter presenter;

        public PicksFetchCallback(final Pick6WidgetPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(AsyncTask.TaskStatus status, Exception e) {
            presenter.postViewAction((BasePresenter.ViewAction<CasinoGameOutput>) WebView2::hideProgress);
        }

        @Override
        public void onResult(AsyncTask.TaskStatus status, FetchPicksDataTask.FetchPicksResult result) {
            presenter.postViewAction((BasePresenter.ViewAction<CasinoGameOutput>) this::openPicks);
        }

        public final void openPicks(CasinoGameOutput output) {
            output.hideProgress();
            presenter.mTask.addPicksToJalveDor(presenter.mClientContext.getJalveDor(), output.getNavigation(), null);
        }
    }

}
