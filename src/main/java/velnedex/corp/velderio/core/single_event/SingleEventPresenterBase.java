/*
 * Holds the state that single-event pages share: the current event id, the ordered id list, a
 * concurrent map from id to Event, a set of loaded ids and a concurrent map from id to page
 * presenter. Binding takes the current id from the page descriptor and caches the matching event
 * from the client context. Unbinding restarts the gateway maintenance controller and resets every
 * page presenter. Switching moves the selected flag between page presenters, and helper methods
 * post actions to the bound view's per-event sport view.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.GatewayMaintenanceController;
import velnedex.corp.velderio.core.video.StreamProvider;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SingleEventPresenterBase<F extends SingleEventPresenter2, V extends SingleEventNavigationView> extends BasePresenter<V> {

    /**
     * The page arguments; the subclass shown reads and clears one-shot entries in it.
     */
    protected PageDescriptor mDescription;
    protected GatewayMaintenanceController mGatewayMaintenancePresenter;

    /**
     * Null until the descriptor or a load sets it; while it is null, getCurrentEvent returns null.
     */
    private String mCurrentEventId;

    /**
     * Replaced as a whole by setEventIds, which keeps the caller's collection rather than copying
     * it.
     */
    private Collection<String> mEventIds;
    private final Map<String, Event> mEvents;

    private final Set<String> mLoadedEventIds;

    private final Map<String, F> mEventPagesPresenters;

    public String getCurrentEventId() {
        return mCurrentEventId;
    }

    /**
     * The map is a ConcurrentHashMap, which rejects null keys, so id must not be null.
     */
    public Event getEvent(String id) {
        if (null != mEvents) {
            return mEvents.get(id);
        }
        return null;
    }

    public Collection<String> getEventIds2() {
        return mEventIds;
    }

    public Map<String, Event> getEvents() {
        return mEvents;
    }

    public F getEventPagesPresenter(String id) {
        return mEventPagesPresenters.get(id);
    }

    public Collection<F> getEventPagesPresenters() {
        return mEventPagesPresenters.values();
    }

    /**
     * event must not be null. The stream provider is picked from the event's streams, and playback
     * starts with autoplay.
     */
    public final void openEventVideo(final Event event, final SingleEventNavigationView view) {
        VideoContainer container = view.getNavigation().getVideoContainer();
        if (container != null) {
            container.setEventId(event.getId());
        }
        final StreamProvider streamProvider = StreamSelector.getStreamingProvider(event.getStreams(), mClientContext);
        view.getNavigation().openVideoWithAutoplay(event.getId(), VideoContainer.ContentType.VIDEO, streamProvider, VideoContainer.UiElement.AUTO_OPEN, false, view.getType(), true);
    }

    /**
     * view is not used; the action goes to withEvent, which posts it again under a view lock.
     */
    public final void runOnEventPresenter(final String id, final ViewAction<AnimalRacingSingleEventView> action, final SingleEventNavigationView view) {
        withEvent(id, action);
    }

    public SingleEventPresenterBase(ClientContext context, PageDescriptor description) {
        super(context);
        mCurrentEventId = null;
        mEventIds = new ArrayList<>();
        mEvents = new ConcurrentHashMap<>();
        mLoadedEventIds = new HashSet<>();
        mEventPagesPresenters = new ConcurrentHashMap<>();
        mGatewayMaintenancePresenter = new GatewayMaintenanceController(context, () -> {
        });
        this.mDescription = description;
    }

    /**
     * A current id must be set and both ids must have page presenters, or the lookups throw
     * NullPointerException. getCurrentEvent still returns the outgoing event here, so its
     * timestamp is reset to 0 before the id changes.
     */
    public void switchEvent(V v, String eventId) {
        if (eventId.equals(mCurrentEventId)) {
            return;
        }

        F eventPagesPresenter = getEventPagesPresenter(mCurrentEventId);
        eventPagesPresenter.setSelected(false);

        eventPagesPresenter = getEventPagesPresenter(eventId);
        eventPagesPresenter.setSelected(true);

        Event currentEvent = getCurrentEvent();
        if (currentEvent != null) {
            currentEvent.setTimestamp(0);
        }

        mCurrentEventId = eventId;
    }

    public void changeEvent(V view, String eventId) {
        switchEvent(view, eventId);
    }

    @Override
    public void onViewBound(V itemsView) {
        super.onViewBound(itemsView);
        mGatewayMaintenancePresenter.onViewAttached(itemsView.getSummaryData());

        // An id that is already set, for example by an earlier bind or load, wins over the
        // descriptor's id.
        if (mCurrentEventId == null) {
            mCurrentEventId = mDescription.getId();
        }

        if (mCurrentEventId != null) {
            final Event freshEvent = mClientContext.getEvents().getEventById(mCurrentEventId);
            final Event oldEvent = mEvents.get(mCurrentEventId);
            // Caches the client context's event only when none is stored, so an instance already
            // in the map is never replaced.
            if (oldEvent == null && freshEvent != null) {
                mEvents.put(freshEvent.getId(), freshEvent);
            }
        }
    }

    @Override
    public void onViewUnbound(V itemsView) {
        super.onViewUnbound(itemsView);
        // Every page presenter gets onStart and then unsubscribeAll, so none keeps its
        // subscriptions after the view goes.
        mGatewayMaintenancePresenter.onStart();
        refreshEventPages();
    }

    public void openEventVideoAsync(final Event event) {
        postViewLockedAction(view -> openEventVideo(event, view));
    }

    public void addEvent(Event event) {
        mEvents.put(event.getId(), event);
    }

    /**
     * Runs action on the view's sport view for eventId inside a view-locked post; nothing happens
     * when there is no such sport view.
     */
    public void withEvent(final String eventId, final ViewAction<AnimalRacingSingleEventView> action) {
        postViewLockedAction(view -> {
            AnimalRacingSingleEventView sport = view.getSportView(eventId);
            if (sport != null) {
                action.apply(sport);
            }
        });
    }

    public void withEventPresenter(final String eventId, final ViewAction<AnimalRacingSingleEventView> action) {
        postViewAction(view -> runOnEventPresenter(eventId, action, view));
    }

    public void setCurrentEventId(String eventId) {
        mCurrentEventId = eventId;
    }

    public void setEventIds(Collection<String> ids) {
        mEventIds = ids;
    }

    public void addLoadedEventId(String id) {
        mLoadedEventIds.add(id);
    }

    public void refreshEventPages() {
        for (F page : mEventPagesPresenters.values()) {
            page.onStart();
            page.unsubscribeAll();
        }
    }

    public void putEventPagesPresenter(String id, F pagePresenter) {
        mEventPagesPresenters.put(id, pagePresenter);
    }

    /**
     * Null when no id is current or the current id has no stored event.
     */
    public Event getCurrentEvent() {
        return null != mEvents && null != mCurrentEventId ? mEvents.get(mCurrentEventId) : null;
    }
}
