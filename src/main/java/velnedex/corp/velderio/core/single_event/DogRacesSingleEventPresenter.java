/*
 * Adapts the generic single-event presenter to dog races. The initial task loads the race through
 * user data tagged with SportType.DOG_RACES, each loaded event is wrapped in a
 * GreyhoundSingleEventPresenter, and nothing extra happens when the event becomes ready.
 */
package velnedex.corp.velderio.core.single_event;

import events.EventListState;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.tasks.AsyncTask;

public class DogRacesSingleEventPresenter extends SingleEventPresenter<GreyhoundSingleEventPresenter> {
    public DogRacesSingleEventPresenter(ClientContext clientContext, PageDescriptor pageDescriptor) {
        super(clientContext, pageDescriptor);
    }

    /**
     * Left empty, so unlike the horse-racing variant no single-event view is sent to analytics.
     */
    @Override
    public void onEventReady() {
    }

    @Override
    public GreyhoundSingleEventPresenter createEventPresenterFor(String sportName, Event event) {
        return new GreyhoundSingleEventPresenter(mClientContext, sportName, event);
    }

    @Override
    public AsyncTask<EventListState> createInitialDataTask(String eventId) {
        return mClientContext.getUserData().loadRaceEvent(SportType.DOG_RACES, eventId, getLoginManager());
    }
}
