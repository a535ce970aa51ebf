/*
 * Loads and drives a single-event racing page that can switch between several related events, each
 * with its own page presenter. Binding a view starts one load task unless an earlier one
 * succeeded. The result merges fetched events with those the client context already holds, creates
 * missing page presenters and orders the id list. Then, under a view lock, it shows selections,
 * opens markets and subscribes the presenters. Listeners for navigation, settings, live alerts and
 * country are added on bind and removed on unbind, and subclasses supply the load task, the page
 * presenters and the ready hook.
 */
package velnedex.corp.velderio.core.single_event;

import events.EventListState;

import app.analytics.events.AlertsListener;

import velnedex.corp.velderio.core.Callback;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser.EventWidgetsPresenter;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptorUpdater;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.events.EventListener2;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.TaskScheduler;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses must implement createInitialDataTask, createEventPresenterFor and onEventReady. The
 * listener interfaces let one object receive selection actions, settings, live-alert,
 * push-message, geo and navigation callbacks.
 */
public abstract class SingleEventPresenter<F extends RacingSevPagePresenter>
        extends SingleEventPresenterBase<F, SingleEventNavigationView>
        implements SelectionsPresenter.Listener, UserDataManager.SettingsListener, EventListener2, Callback, AlertsSubscriptions.Listener, GeoLocaleManager.GeoLocaleListener, Navigator.NavigationListener {

    /**
     * The current load task. It is replaced only when absent or no longer running, and
     * isInitialDataLoaded checks its SUCCESS status.
     */
    protected AsyncTask<EventListState> mInitialDataLoadTask;
    /**
     * Set only on a successful load and cleared only by resetInitialDataLoadTask. A failed load
     * leaves it false, so the next bind shows the refreshing indicator again.
     */
    protected boolean mInitialDataLoadTaskFinished;


    public SingleEventPresenter(ClientContext context, PageDescriptor description) {
        super(context, description);
    }

    /**
     * Matches when the container belongs to eventId and its EventVideoStreamType argument equals
     * contentType. That argument is read as a ContentType ordinal and defaults to 0, so a
     * container with no stored argument compares as the first ContentType constant. eventId must
     * not be null, and the stored value must be a valid ordinal.
     */
    public static boolean isVideoOfType(VideoContainer videoContainer, String eventId, VideoContainer.ContentType contentType) {
        return videoContainer != null && eventId.equals(videoContainer.getEventId()) && ((contentType == VideoContainer.ContentType.values()[videoContainer.getIntArgument("EventVideoStreamType", 0)]));
    }

    public static boolean isEventVideo(String eventId, VideoContainer videoContainer) {
        return isVideoOfType(videoContainer, eventId, VideoContainer.ContentType.VIDEO);
    }

    /**
     * Unlike updateWidgetsIfActive, this does not check that an event is current.
     */
    public final void updateEventWidgets(final SingleEventNavigationView view) {
        view.addEvent(getCurrentEventId(), getCurrentEvent());
    }

    @Override
    public void onSubscriptionsChanged(List<AlertsSubscriptions.Subscription> subs) {
        // Any change to alert subscriptions re-adds the current event to the view, whatever the
        // new list holds.
        postViewCallback(this::updateEventWidgets);
    }

    @Override
    public void onPagePushed(Navigator navigation, NavigationEntry entry) {
        // Only pushes of the event-widgets page are handled; other page types are ignored.
        if (entry.getType() == PageType.EVENT_WIDGETS) {
            postViewCallback(this::updateEventWidgetsList);
        }
    }

    /**
     * Reports the failure to the gateway maintenance controller with the bet-browser refresh
     * interval, then stops the indicators. Only a NO_DATA status marks the current event
     * unavailable. The task is not successful, so the next loadIfNeeded starts a new one.
     */
    public void onInitialDataLoadFailed(AsyncTask.TaskStatus status, Exception e) {
        mGatewayMaintenancePresenter.onGatewayFailure(e, TaskScheduler.UPDATE_BET_BROWSER_INTERVAL);
        Event event = getCurrentEvent();
        if (status == AsyncTask.TaskStatus.NO_DATA && event != null) {
            event.setUnavailable(true);
        }
        postViewAction(view -> {
            view.setRefreshing(false);
            view.hideLoading();
        });
    }

    public void onInitialDataLoaded(final EventListState data) {
        mInitialDataLoadTaskFinished = true;
        final String eventId = data.getResolvedEventId();

        // When no id was requested, the resolved id becomes current. When one was requested, the
        // current id is kept even if the resolved id differs.
        if (data.getRequestedEventId() == null) {
            setCurrentEventId(eventId);
        }

        // updEvent becomes the best known version of the resolved event. That is the fetched one,
        // or else the cached current event marked unavailable. Inside the loop it is replaced by
        // the matching stored instance after the update is applied.
        Event updEvent = data.getCurrentEvent();
        if (updEvent != null) {
            addLoadedEventId(updEvent.getId());
        } else {
            updEvent = getCurrentEvent();
            if (updEvent != null) {
                updEvent.setUnavailable(true);
            }
        }

        final List<String> eventIds = new ArrayList<>();
        for (Event newEvent : data.getEvents()) {
            // Prefers the instance the client context already stores, so the page works with that
            // object and the fetched copy is dropped.
            final Event storedEvent = mClientContext.getEvents().getEventById(newEvent.getId());
            if (storedEvent != null) {
                newEvent = storedEvent;
            }
            // Only the event whose id equals the resolved id receives updEvent's data, and
            // updEvent then points at that merged instance.
            boolean isCurrent = newEvent.getId() != null && newEvent.getId().equals(eventId);
            if (isCurrent) {
                newEvent.applyUpdate(mClientContext, updEvent);
                updEvent = newEvent;
            }

            if (newEvent.getId() != null) {
                eventIds.add(newEvent.getId());

                // New ids get a page presenter and an event entry. For ids that already have a
                // presenter, only the current event is written back into the event map.
                final F presenter = getEventPagesPresenter(newEvent.getId());
                if (presenter == null) {
                    addEventPresenter(newEvent.getId(), newEvent);
                } else if (isCurrent){
                    addEvent(newEvent);
                }
            }
        }

        // The resolved id is put first when the fetched list lacks it: fetched A, B with resolved
        // C gives C, A, B. A presenter is created for it even if updEvent is null, and in that
        // case no event entry is added.
        if (eventId != null) {
            if (!eventIds.contains(eventId)) {
                eventIds.add(0, eventId);
            }

            final F eventPagesPresenter = getEventPagesPresenter(eventId);
            if (eventPagesPresenter == null) {
                addEventPresenter(eventId, updEvent);
            }
        }

        setEventIds(eventIds);

        // A separate final copy is needed because updEvent is reassigned above, and the lambda may
        // capture only an effectively final variable.
        final Event event = updEvent;
        runViewLockedAction("AnimalRacingSev.updateEvents", 1, view ->
            applyEventUpdate(eventId, eventIds, event, data, view));
    }

    public final void applyEventUpdate(String eventId, List<String> eventIds, Event event, EventListState data, SingleEventNavigationView view) {
        view.setRefreshing(false);
        // Selections, markets and the descriptor update run only if the loaded id is still
        // current, so a switch made during the load is not overridden. The subscriptions below run
        // either way.
        if(eventId!= null && eventId.equals(getCurrentEventId())) {
            view.showSelections(eventIds, eventId);
            onMarketsReady(event, view, data);
            reportEventView(event);
        }
        for (F pagePresenter : getEventPagesPresenters()) {
            pagePresenter.subscribeCommon();
        }
        if (getCurrentEventId() != null) {
            F eventPagesPresenter = getEventPagesPresenter(getCurrentEventId());
            if (eventPagesPresenter != null) {
                eventPagesPresenter.subscribeSelected();
            }
        }
        // A view=stream descriptor argument opens the video once, because it is cleared before
        // opening and later loads no longer see it.
        final String viewArg = mDescription.getText("view");
        if (!StringUtils.isEmpty(viewArg) && viewArg.equals("stream")) {
            mDescription.putString("view", null);
            openEventVideoAsync(data.getCurrentEvent());
        }
    }

    /**
     * Makes isInitialDataLoaded false, so the next loadIfNeeded starts a new task.
     */
    public void resetInitialDataLoadTask() {
        mInitialDataLoadTask = null;
        mInitialDataLoadTaskFinished = false;
    }

    /**
     * Also reached on country change; it loads only when no successful load exists.
     */
    @Override
    public void execute() {
        postViewAction(this::loadIfNeeded);
    }

    public abstract void onEventReady();

    public abstract F createEventPresenterFor(String eventId, Event event);

    /**
     * A null event, or one without an id, still gets a page presenter but adds nothing to the
     * event map. Each new presenter gets this object as its socket listener.
     */
    public void addEventPresenter(String eventId, Event basicEvent) {
        if (basicEvent != null && basicEvent.getId() != null) {
            addEvent(basicEvent);
        }

        F pagePresenter = createEventPresenterFor(eventId, basicEvent);
        pagePresenter.setSocketListener(this);
        putEventPagesPresenter(eventId, pagePresenter);
    }


    /**
     * sport is not used. eventId must already have a page presenter, or the call throws
     * NullPointerException.
     */
    public void setPresenterEnabled(final AnimalRacingSingleEventView sport, String eventId, boolean enabled) {
        F pagePresenter = getEventPagesPresenter(eventId);
        pagePresenter.updateSummaryState(enabled);
    }

    public void updatePresenterMarket(final AnimalRacingSingleEventView view, String eventId, String marketGroup) {
        F presenter = getEventPagesPresenter(eventId);
        presenter.selectMarketGroupByTitle(view, marketGroup);
    }

    /**
     * Returns true when no successful load exists, after asking loadEventData, which starts
     * nothing if a task is still running. On false, onViewBound subscribes and shows cached data
     * instead.
     */
    public boolean loadIfNeeded(SingleEventNavigationView view) {
        if(!isInitialDataLoaded()) {
            loadEventData(getCurrentEventId());
            return true;
        }
        return false;
    }

    public abstract AsyncTask<EventListState> createInitialDataTask(String eventId);

    /**
     * The base call does nothing when eventId is already current, but video, stream sync and
     * descriptor reporting below still run.
     */
    @Override
    public void switchEvent(SingleEventNavigationView view, String eventId) {
        super.switchEvent(view, eventId);
        Event event = getEvent(eventId);
        showEventVideo(event, view);
        syncVideoStream(view.getNavigation(), event);
        reportEventView(event);
    }

    /**
     * Points the view's video container, if there is one, at the given event; event must not be
     * null when a container exists.
     */
    public final void syncVideoStream(Navigator navigator, Event event) {
        final VideoContainer videoContainer = navigator.getVideoContainer();
        if (videoContainer != null) {
            videoContainer.setEventId(event.getId());
            if (!videoContainer.isStreamOpen() && !videoContainer.getEventId().equals(event.getId())) {
                EventWidgetsPresenter.Companion.closeWidgets(videoContainer, VideoContainer.UiElement.STREAM);
            }
        }
    }


    @Override
    public void changeEvent(SingleEventNavigationView view, String eventId) {
        // Before leaving the current event, its page presenter schedules a selection update;
        // picking the current event again skips this.
        if (!eventId.equals(getCurrentEventId())) {
            RacingSevPagePresenter eventPagesPresenter = getEventPagesPresenter(getCurrentEventId());
            if (eventPagesPresenter != null) {
                eventPagesPresenter.scheduleSelectionUpdate();
            }
        }
        super.changeEvent(view, eventId);
        updateEventList(view, getEvent(eventId));
    }

    public final void showEventVideo(Event event, SingleEventNavigationView view) {
        openEvent(event, view, false);
    }

    /**
     * A task that is still running is left alone and no second one is queued, while a finished or
     * failed task is replaced. The listener sends success to onInitialDataLoaded and errors to
     * onInitialDataLoadFailed.
     */
    public void loadEventData(String eventId) {
        if(mInitialDataLoadTask == null || !mInitialDataLoadTask.isRunning()) {
            mInitialDataLoadTask = createInitialDataTask(eventId);
            mInitialDataLoadTask.setListener(new AsyncTask.TaskListener<EventListState>() {
                @Override
                public void onError(AsyncTask.TaskStatus status, Exception e) {
                    SingleEventPresenter.this.onInitialDataLoadFailed(status, e);
                }

                @Override
                public void onResult(AsyncTask.TaskStatus status, EventListState data) {
                    SingleEventPresenter.this.onInitialDataLoaded(data);
                }
            });
            mClientContext.getTaskQueue().executeTask(mInitialDataLoadTask);
        }
    }

    /**
     * Only a task whose status is SUCCESS counts, so a running, failed or reset task gives false.
     */
    public boolean isInitialDataLoaded() {
        return mInitialDataLoadTask != null && mInitialDataLoadTask.getStatus() == AsyncTask.TaskStatus.SUCCESS;
    }

    @Override
    public void onViewBound(SingleEventNavigationView view) {
        super.onViewBound(view);
        view.getSelectionsPresenter().setCallback(this);
        view.getNavigation().addNavigationListener(this);
        // The refreshing indicator stays on until a load has succeeded at least once.
        view.setRefreshing(!mInitialDataLoadTaskFinished);
        // When data is already loaded, nothing is fetched. Every page presenter resubscribes, and
        // the current one also subscribes its selected feed. The cached current event is then
        // shown, or loading is hidden when there is none.
        if(!loadIfNeeded(view)) {
            for (F pagePresenter : getEventPagesPresenters()) {
                pagePresenter.subscribeCommon();
            }
            if(getCurrentEvent() != null) {
                F presenter = getEventPagesPresenter(getCurrentEventId());
                if(presenter != null) {
                    presenter.subscribeSelected();
                }
                showEventVideo(getCurrentEvent(), view);
            } else {
                view.hideLoading();
            }
            view.showLoading();
        }
        // Each of these listeners, and the navigation listener above, is removed in onViewUnbound.
        mClientContext.getUserDataManager().addSettingsListener(this);
        mClientContext.getUserDataManager().getLiveAlerts().addListener(this);
        mClientContext.getGeoLocaleManager().addListener(this);
    }

    public void openEvent(Event event, SingleEventNavigationView view, boolean forceOpenMarketGroupId) {
        // The market_group_id argument is consumed on every call, even when forceOpenMarketGroupId
        // is false and the value goes unused. event must not be null.
        String marketGroupId = mDescription.getText("market_group_id");
        mDescription.putString("market_group_id", null);
        updateEventList(view, event);
        RacingSevPagePresenter eventPagesPresenter = getEventPagesPresenter(event.getId());
        if (eventPagesPresenter != null) {
            if (forceOpenMarketGroupId) {
                eventPagesPresenter.setEventWithMarketGroup(event, marketGroupId);
                // The racing-post toggle is cleared only when set, and its value reaches the
                // summary later through view.post2.
                boolean racingPostToggle = mDescription.getBoolean("event-toggle-racing-post");
                if (racingPostToggle) {
                    mDescription.putString("event-toggle-racing-post", null);
                }
                view.post2(() -> eventPagesPresenter.updateSummaryState(racingPostToggle));
            } else {
                eventPagesPresenter.setEvent(event);
            }
        }
    }

    @Override
    public void onViewUnbound(SingleEventNavigationView view) {
        super.onViewUnbound(view);
        view.getNavigation().removeNavigationListener(this);
        mClientContext.getUserDataManager().removeSettingsListener(this);
        mClientContext.getUserDataManager().getLiveAlerts().removeListener(this);
        mClientContext.getGeoLocaleManager().removeListener(this);
    }

    /**
     * Builds the related-event list from the ordered ids and skips ids that have no stored event.
     * highlightedEvent must not be null. For example, start times 300, 0 and 100 sort to 100, 300,
     * 0.
     */
    public void updateEventList(final SingleEventNavigationView view, Event highlightedEvent) {
        final List<Event> events = new ArrayList<>();
        for (String id : getEventIds2()) {
            Event event = getEvent(id);
            if (event != null) {
                events.add(event);
            }
        }

        // Events with start time 0 are placed after all others; the rest are ordered
        // earliest first.
        Collections.sort(events, (a, b) -> {
            if (a.getStartTime() == 0 || b.getStartTime() == 0) {
                return Boolean.compare(a.getStartTime() == 0, b.getStartTime() == 0);
            }

            return Long.compare(a.getStartTime(), b.getStartTime());
        });

        view.addEvent(highlightedEvent.getId(), highlightedEvent);
        view.showRelatedEvents(highlightedEvent, events, false);
    }

    /**
     * After a load, opens the event with the descriptor's market group forced, then calls the
     * subclass hook.
     */
    public void onMarketsReady(Event event, SingleEventNavigationView view, EventListState state) {
        openEvent(event, view, true);
        onEventReady();
    }

    /**
     * The other navigation callbacks that are not about pushes or closes are passed to the shared
     * NavigationListenerCommands handlers.
     */
    @Override
    public void onPageReplaced(Navigator navigation, NavigationEntry from, NavigationEntry to) {
        NavigationListenerCommands.onPageReplaced(this, navigation, from, to);
    }

    @Override
    public void onActionClicked(@NotNull SelectionsPresenter.Action action) {
        postViewLockedAction(view-> handleAction(action, view));
    }

    @Override
    public void onSettingsChanged(UserSettings prevSettings, UserSettings newSettings) {
        // Only a change of odds format triggers a market refresh, and only for the current event's
        // sport view; other setting changes are ignored.
        if (prevSettings.getOddsFormat() != newSettings.getOddsFormat()) {
            withEventPresenter(getCurrentEventId(),  presenter -> applyMarketUpdate(newSettings, presenter));
        }
    }

    @Override
    public void onSettingsUpdated(UserSettings settings) {
    }

    @Override
    public void onPagePopped(Navigator navigation, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigation, entry);
    }

    @Override
    public void onEventMessage(PushEventMessage message, @NotNull Event event) {
        // An INITIAL markets message for the current event resyncs the video container under a
        // view lock. Every message, of any kind, then refreshes the event list.
        if (message.getType() == PushMessageHandler.PushChannelType.MARKETS && message.getOperation() == PushMessageHandler.PushOperation.INITIAL && event.getId().equals(getCurrentEventId())) {
            runViewLockedAction("trySwitchEventWidget", 1, view -> syncEventWidget(event, view));
        }
        postViewAction(view -> refreshCurrentEvent(view));
    }

    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry entry) {
        NavigationListenerCommands.onPageResumed(this, navigation, entry);
    }

    @Override
    public void onVisibilityChanged(boolean connected) {
        NavigationListenerCommands.onVisibilityChanged(this, connected);
    }

    /**
     * Reuses execute, so a country change reloads only when no successful load exists.
     */
    @Override
    public void onCountryChanged(String oldCountry) {
        execute();
    }

    public final void syncEventWidget(Event event, SingleEventNavigationView view) {
        final Event currentEvent = getEvent(event.getId());
        syncVideoStream(view.getNavigation(), currentEvent);
    }

    public final void refreshCurrentEvent(SingleEventNavigationView view) {
        final Event currentEvent = getCurrentEvent();
        updateEventList(view, currentEvent);
    }

    /**
     * WATCH and LIVE_ALERTS act on the current event and do nothing when there is none. BACK goes
     * back in navigation, and any other action is ignored.
     */
    public final void handleAction(SelectionsPresenter.Action action, SingleEventNavigationView view) {
        Event event = getCurrentEvent();
        switch (action) {
            case WATCH:
                if (event != null) {
                    EventWidgetsPresenter.Companion.openVideo(view.getNavigation(), event.getId(), event.getName(), event.getStreams(), VideoContainer.UiElement.SEV, PageType.RACING_SINGLE_EVENT, mClientContext);
                }
                break;
            case LIVE_ALERTS:
                if (event != null) {
                    LiveAlertsHelper.INSTANCE.subscribeAndNavigate(mClientContext, view.getNavigation(), new AlertsSubscriptions.EventAlertRequest(event), AlertsListener.AlertTab.SEV);
                }
                break;
            case BACK:
                view.getNavigation().goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageFocused(@NotNull Navigator navigation, @NotNull PageType type) {
        NavigationListenerCommands.onPageFocused(this, navigation, type);
    }

    /**
     * Guarded form of updateEventWidgetsList, used when the widgets page closes; it does nothing
     * without a current event id.
     */
    public final void updateWidgetsIfActive(SingleEventNavigationView view) {
        if (getCurrentEventId() != null) {
            view.addEvent(getCurrentEventId(), getCurrentEvent());
        }
    }

    @Override
    public void onOrientationChanged(@NotNull Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onPagePaused(@NotNull Navigator navigation, @NotNull NavigationEntry entry) {
        NavigationListenerCommands.onPagePaused(this, navigation, entry);
    }

    @Override
    public void onPageClosed(Navigator navigation, NavigationEntry entry) {
        if(entry.getType() == PageType.EVENT_WIDGETS) {
            postViewCallback(view -> updateWidgetsIfActive(view));
        }
    }

    public final void updateEventWidgetsList(SingleEventNavigationView view) {
        view.addEvent(getCurrentEventId(), getCurrentEvent());
    }

    /**
     * presenter is the sport view handed to the current event's page presenter, and the current id
     * must have a page presenter.
     */
    public final void applyMarketUpdate(UserSettings settings, AnimalRacingSingleEventView presenter) {
        getEventPagesPresenter(getCurrentEventId()).onUserDataChanged(presenter, settings);
    }

    public PageDescriptor getDescription() {
        return mDescription;
    }

    /**
     * Subclasses can override this to stop reportEventView from writing to the descriptor.
     */
    public boolean isStreamAllowed() {
        return true;
    }

    public final void reportEventView(Event event) {
        // Writes the event's details into the page's descriptor only when streaming is allowed,
        // which is always true here unless overridden, and the event has an id.
        if (isStreamAllowed() && (event != null) && (event.getId() != null)) {
            PageDescriptorUpdater.update(mClientContext, mDescription.withEvent(event));
        }
    }

}
