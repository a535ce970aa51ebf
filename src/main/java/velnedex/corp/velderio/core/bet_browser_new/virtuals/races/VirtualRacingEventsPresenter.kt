/*
 * Base presenter for virtual racing pages that load one category's events in the background and
 * keep the chosen event in sync. createInitialDataTask fills an EventListState, capped to the
 * first section's event limit, and onInitialDataLoaded checks it before passing it to the parent.
 * When dataListener is set, it is told about selections, results and load errors. switchEvent
 * calls resetInitialDataLoad, which drops the running load and starts a new one for the current
 * event.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals.races

import events.EventListState
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsData
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualsDataListener
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler
import velnedex.corp.velderio.core.single_event.RacingSevPagePresenter
import velnedex.corp.velderio.core.single_event.SingleEventEventIdView
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView
import velnedex.corp.velderio.core.single_event.SingleEventPresenter
import velnedex.corp.velderio.core.tasks.AsyncTask

abstract class VirtualRacingEventsPresenter<F : RacingSevPagePresenter?>(
    context: ClientContext,
    private val description: PageDescriptor,
    private val categoryId: String?
) : SingleEventPresenter<F>(context, description) {

    var dataListener: VirtualsDataListener? = null

    override fun onInitialDataLoaded(result: EventListState) {
        // A result with no current event is passed on only if the first load had already finished
        // and an event id is set. During the first load, a set id is cleared and the load is
        // retried with null; with no id, the refresh and loading indicators are turned off. After
        // the first load with no id, the result is dropped.
        if (result.currentEvent == null && (!mInitialDataLoadTaskFinished || currentEventId == null)) {
            if (!mInitialDataLoadTaskFinished) {
                if (currentEventId != null) {
                    currentEventId = null
                    postViewAction { _ ->
                        loadEventData(null)
                    }
                } else {
                    postViewAction { view ->
                        view.setRefreshing(false)
                        view.hideLoading()
                    }
                }
            }
            return
        }
        super.onInitialDataLoaded(result)
    }

    override fun changeEvent(view: SingleEventNavigationView?, eventId: String) {
        super.changeEvent(view, eventId)
        val dataListener = dataListener
        dataListener?.onEventSelected(eventId)
    }

    override fun switchEvent(view: SingleEventNavigationView, eventId: String) {
        super.switchEvent(view, eventId)
        // The load restarts after the parent has switched, so the data fetched is for the current
        // event id.
        resetInitialDataLoad()
    }

    override fun onEventMessage(message: PushEventMessage, event: Event) {
        // Only event-removal pushes are handled. When the removed event differs from an available
        // selected event, the view's event id is set again and the selected event's presenter is
        // refreshed.
        if (message.type == PushMessageHandler.PushChannelType.EVENT && message.operation == PushMessageHandler.PushOperation.REMOVE) {
            val selectedEvent = currentEvent
            if (selectedEvent != null && selectedEvent.eventId != null && selectedEvent.isAvailable) {
                val localEvent = getEvent(event.eventId)
                if (localEvent != null && selectedEvent.eventId != localEvent.eventId) {
                    // Re-sync the selection unless the removed event sits before the current one in the list
                    if (eventIds2.indexOf(localEvent.eventId) >= eventIds2.indexOf(currentEventId)
                        || eventIds2.indexOf(localEvent.eventId) == -1 && eventIds2.indexOf(currentEventId) == 0
                    ) {
                        postViewLockedAction { view ->
                            if (view is SingleEventEventIdView) {
                                view.setEventId(currentEventId)
                            }
                        }
                        withEventPresenter(selectedEvent.eventId) { view ->
                            view.refresh()
                        }
                    }
                }
            }
            // This runs for every removal, even when the checks above fail. With no selection, the
            // pushed event itself is opened.
            postViewAction { view ->
                openEvent(if (selectedEvent == null) event else selectedEvent, view, true)
            }
        }
    }

    override fun createInitialDataTask(currentEventId: String?): AsyncTask<EventListState> {
        // The task name includes categoryId, so each category gets its own name. A null id puts
        // the text "null" into the name.
        return object : AsyncTask<EventListState>(mClientContext, "virtual_animal_racing_task_$categoryId") {
            @Throws(Exception::class)
            override fun doInBackground(): EventListState {
                val task = this@VirtualRacingEventsPresenter.mClientContext.userData
                    .loadVirtualSportsTask(categoryId, currentEventId, loginManager)
                val sevResultData = EventListState(currentEventId)
                // The one-element array lets the listener pass an error out to doInBackground,
                // which rethrows it after run() returns.
                val e = arrayOf<Exception?>(null)
                task.setListener(object : AsyncTask.TaskListener<VirtualSportsData> {
                    override fun onError(
                        type: AsyncTask.TaskStatus,
                        error: Exception
                    ) {
                        e[0] = error
                        val dataListener = dataListener
                        dataListener?.onError(type, error)
                    }

                    override fun onResult(
                        type: AsyncTask.TaskStatus,
                        virtualSportsData: VirtualSportsData
                    ) {
                        sevResultData.currentEvent = virtualSportsData.currentEvent
                        // With no categories, no events are set here, but tab counters are still
                        // filled in.
                        if (!virtualSportsData.categories.isEmpty()) {
                            val events = virtualSportsData.categories.get(0).getEvents()
                            val buffer: MutableList<Event> = ArrayList()
                            // If there are no sections or no maxEvents, the size check never
                            // matches, so every event is kept.
                            for (event in events) {
                                // Keeps at most the first section's maxEvents. With a limit of
                                // 6 and 9 events, only the first 6 are kept.
                                if (buffer.size == virtualSportsData.sections.firstOrNull()?.limits?.maxEvents) {
                                    break
                                }
                                buffer.add(event)
                            }
                            sevResultData.setEvents(buffer)
                        }
                        sevResultData.setTabCounters(virtualSportsData.sections)
                        val dataListener = dataListener
                        dataListener?.onDataReceived(virtualSportsData)
                    }
                })
                // The error check below reads e[0] right after run() returns, so it sees only
                // errors reported by then.
                task.run()
                if (e[0] != null) {
                    throw e[0]!!
                }
                return sevResultData
            }
        }
    }

    /**
     * Streaming is off for every virtual racing page.
     */
    override fun isStreamAllowed(): Boolean {
        return false
    }

    fun resetInitialDataLoad() {
        // The old task's listener is removed before the task is stopped and cancelled, so it no
        // longer reports to this presenter. The field is then cleared, and loadEventData starts a
        // new load.
        if (mInitialDataLoadTask != null) {
            mInitialDataLoadTask.setListener(null)
            mClientContext.taskQueue.stop(mInitialDataLoadTask.getTaskName())
            mInitialDataLoadTask.cancel()
            mInitialDataLoadTask = null
        }
        loadEventData(currentEventId)
    }
}
