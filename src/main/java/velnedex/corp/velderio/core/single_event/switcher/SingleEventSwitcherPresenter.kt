/*
 * Builds the list for the event switcher of one category and keeps it live. On view bind it
 * requests the category's matches and flattens every category's events. It registers those events
 * for push updates and renders them as day-grouped rows with the current event marked. Each push
 * update redraws from the stored list. Row taps and the in-play notice call back into this
 * presenter, which looks the event up in the last rendered map. Unbinding drops all subscriptions.
 */
package velnedex.corp.velderio.core.single_event.switcher

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DateUtils
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.content.ValtaRenData
import velnedex.corp.velderio.core.bet_browser_new.content.LeagueMatchesPresenter
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.Country
import velnedex.corp.velderio.core.data.EventSwitcherListItem
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.events.EventSubscriptionManager2
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.web.WebPage2
import java.io.Serializable
import java.util.Calendar

class SingleEventSwitcherPresenter(context: ClientContext,
                                   val data: SwitcherArgs) : BasePresenter<SwitcherView>(context),
        EventSwitcherListItem.EventSelectionCallback,
        RegulationInplayListItem.RegulationInplayListener {

    /**
     * Push messages for subscribed events arrive through onEventUpdate via this method reference.
     */
    private val eventUpdatesManager = EventSubscriptionManager2(context, this::onEventUpdate)

    /**
     * The message and event are ignored; the whole list is rebuilt from the stored events so the
     * rows pick up the changed event state.
     */
    private fun onEventUpdate(message: PushEventMessage, event: Event) {
        postViewLockedAction {
            refreshView(it)
        }
    }


    /**
     * Holds the list returned by updateSubscriptions and is what push refreshes redraw; the error
     * path leaves it unchanged.
     */
    private var events: List<Event> = ArrayList()
    private fun refreshView(view: SwitcherView) {
        renderEvents(view, events, data.eventId)
    }

    private fun openValtaRen(event: Event, view: SwitcherView) {
        ValtaRenActions.openEvent(view.navigation, event)
    }

    private fun openBettingRules(view: SwitcherView) {
        view.navigation.openWebPage(WebPage2.BETTING_RULES)
    }

    override fun onViewBound(view: SwitcherView) {
        super.onViewBound(view)
        mClientContext.userData.request(data.catId, "v3/view/events/matches", loginManager)
                .addListener(object : AsyncTask.TaskListener<ValtaRenData> {
                    // On a failed request the list is drawn empty, which also clears the in-play
                    // flag and shownEvents.
                    override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                        postViewAction { renderEvents(it, emptyList(), data.eventId) }
                    }

                    override fun onResult(type: AsyncTask.TaskStatus, result: ValtaRenData) {
                        postViewAction { showEventsFromData(it, result, this@SingleEventSwitcherPresenter.data.eventId) }
                    }
                })
                .start()
    }

    override fun onViewUnbound(view: SwitcherView) {
        super.onViewUnbound(view)
        // Without this, subscriptions made in showEventsFromData would keep delivering updates
        // after the view is gone.
        eventUpdatesManager.unsubscribeAll()
    }


    fun showEventsFromData(view: SwitcherView, data: ValtaRenData, currentEventId: String) {
        val events: MutableList<Event> = ArrayList()
        for (c in data.getCategoryList()) {
            events.addAll(ColumnSource.collectEvents(c))
        }
        this.events = eventUpdatesManager.updateSubscriptions(events)
        renderEvents(view, events, currentEventId)
    }

    /**
     * Rows follow the order forEachVisible yields. A header is added only when an event's calendar
     * day differs from the previous event's, so events on Mon 10:00, Mon 18:00, Tue 09:00 give Mon
     * header, two rows, Tue header, one row. prevDate starts at epoch 0, so the first event gets a
     * header unless it falls on that day.
     */
    fun renderEvents(view: SwitcherView, events: List<Event>, currentEventId: String) {
        val itemData: MutableList<BaseListItem> = ArrayList()
        val newEvents: MutableMap<String, Event> = HashMap()
        val prevDate = Calendar.getInstance().also { it.timeInMillis = 0 }
        val date = Calendar.getInstance()

        var hasLive = false
        EventUtils.forEachVisible(events) { e: Event ->
            date.timeInMillis = e.startTime
            // A date header starts every new day
            if (!DateUtils.isSameDay(date, prevDate)) {
                prevDate.timeInMillis = date.timeInMillis
                itemData.add(TitleItemData(LeagueMatchesPresenter.formatEventDate(mClientContext, date, mClientContext.brandConfig.settings.useLongDate), 14f, 8f, 8f))
            }

            itemData.add(EventSwitcherListItem.createEventItem(
                    mClientContext,
                    e,
                    e.id == currentEventId,
                    this
            ))
            // Keyed by id; a repeated id keeps the later event.
            newEvents[e.id] = e
            hasLive = hasLive or e.isInPlay
        }

        // In-play events are followed by the regulation notice
        if (hasLive) {
            itemData.add(RegulationInplayListItem(this))
        }
        // Replacing the map means onEventSelected only resolves events in the current list.
        shownEvents = newEvents
        view.setInplay(hasLive)
        view.setItems(itemData)
        // The scroll is queued through view.post2 after setItems and targets data.eventId, not the
        // currentEventId argument.
        view.post2 { scrollToEvent(view) }
    }


    private fun scrollToEvent(view: SwitcherView) {
        view.scrollToItem(data.eventId)
    }

    /**
     * Serializable, so Java serialization also needs Country to be serializable.
     */
    class SwitcherArgs(val eventId: String,
                       val catId: String,
                       val catName: String,
                       val country: Country) : Serializable

    /**
     * Assigned in the init block at the end of the class, before any callback can read it.
     */
    private var shownEvents: Map<String, Event>

    override fun onEventSelected(eventId: String) {
        // Ids not in the last rendered list are ignored.
        val event = shownEvents[eventId] ?: return
        postViewLockedAction { openValtaRen(event, it) }
    }

    override fun onRegulationInplay() {
        postViewLockedAction(::openBettingRules)
    }


    init {
        shownEvents = emptyMap()
    }
}
