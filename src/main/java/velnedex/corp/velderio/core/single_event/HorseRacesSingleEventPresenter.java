/*
 * Adapts the generic single-event presenter to horse racing. The initial task loads the race
 * through user data with SportType.HORSE_RACING and the login manager, and each event gets a
 * HorseRacingSingleEventPresenter. Readiness is reported to analytics.
 */
package velnedex.corp.velderio.core.single_event;

import app.analytics.AnalyticsEventHub;
import events.EventListState;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public class HorseRacesSingleEventPresenter extends SingleEventPresenter<HorseRacingSingleEventPresenter> {

    public HorseRacesSingleEventPresenter(ClientContext clientContext, PageDescriptor pageDescriptor) {
        super(clientContext, pageDescriptor);
    }

    /**
     * Tracks a single-event view against the current event id through the shared analytics hub
     * whenever the base presenter signals readiness.
     */
    @Override
    public void onEventReady() {
        AnalyticsEventHub.IMPL.trackSingleEventView(getLoginManager(), getCurrentEventId());
    }

    @Override
    public HorseRacingSingleEventPresenter createEventPresenterFor(String sportName, Event event) {
        return new HorseRacingSingleEventPresenter(mClientContext, sportName, event);
    }

    @Override
    public AsyncTask<EventListState> createInitialDataTask(String eventId) {
        return mClientContext.getUserData().loadRaceEvent(SportType.HORSE_RACING, eventId, getLoginManager());
    }
}
