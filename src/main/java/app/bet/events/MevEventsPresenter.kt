/*
 * Presents the events of one page as a flat list of selection items and keeps them current through
 * push subscriptions. A load runs createUpdateTask, and onUpdateResult then copies the fetched
 * data onto locally cached events before refreshEvents replaces each event with its subscribed
 * instance. updateView turns each event's main market into list items and posts them, with a
 * joined title, to the view. Subscriptions taken in withSelections are released through
 * unsubscribeEvent before each execute and when the view is unbound, so these two methods must
 * build matching subscriptions. Clicking a selection adds a bet and scrolls the list to it.
 */
package app.bet.events

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventInfo
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView as MevListView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MevSelectionHelper
import velnedex.corp.velderio.core.events.EventListener2
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import java.util.Comparator

open class MevEventsPresenter constructor(context: ClientContext, desc: PageDescriptor) :
    ValtaRenListPresenter<MevListView<MevView>, MevView, EventsResponse>(context, desc),
    EventListener2, ListItemMevSelection.Listener {
    /**
     * Single-acca special pages get no comparator, so their selections keep the market's own
     * order; every other page type sorts with PriorityComparator.
     */
    private val mComparator: Comparator<Selection>? = if (description.pageType === ValtaRenPageType.SINGLE_ACCA_SPECIAL_EVENT) null else PriorityComparator()

    override fun createUpdateTask(): AsyncTask<EventsResponse> {
        return mClientContext.getUserData().getMevEvents(description.id, loginManager)
    }

    override fun execute() {
        // Releases the subscriptions of the data already loaded before a new load starts, because
        // refreshEvents subscribes again to the new result.
        unsubscribeAll()
        super.execute()
    }

    override fun getUpdateInterval(): Long {
        // Long.MAX_VALUE pushes any timed reload as far out as a Long allows, leaving push
        // messages to deliver changes.
        return java.lang.Long.MAX_VALUE
    }

    override fun isJalvedorRefreshEnabled(): Boolean {
        return true
    }

    override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        mClientContext.getJalvedor().addBet(data.getEvent(), data.getMarket(), data.getSelection(), data.getBetSource())
        // The scroll is posted as a view-locked action after the jalvedor toggle.
        postViewLockedAction { view -> scrollViewTo(recyclerPosition, view) }
    }

    override fun onDataLoaded() {}

    override fun onEventMessage(message: PushEventMessage, event: Event) {
        super<EventListener2>.onEventMessage(message, event)
        // Redraws after the default handling so the list reflects the pushed change.
        refreshView()
    }

    override fun onEventSelected(event: Event, sectionPosition: Int) {
        MevSelectionHelper.bindSelection(this, event, sectionPosition)
    }

    // Concatenates the titles of all events, without a separator
    fun joinNames(data: EventsResponse): String {
        // Events without info or without a title add nothing, and an empty list yields an empty
        // string; titles "A" and "B" give "AB".
        var result = ""
        for (event in data.getEvents()) {
            val info: EventInfo = event.getEventInfo() ?: continue
            val title = info.getTitle()
            if (title != null) {
                result += title
            }
        }
        return result
    }

    override fun onUpdateResult(type: AsyncTask.TaskStatus, result: EventsResponse) {
        super.onUpdateResult(type, result)
        for (event in result.getEvents()) {
            // Fetched data is copied onto the cached event with the same id, and ids with no
            // cached event are ignored.
            val localEvent = mClientContext.getEvents().getEventById(event.getId())
            localEvent?.updateFrom(event)
        }
        refreshEvents()
    }

    override fun onViewUnbound(view: MevListView<MevView>) {
        super.onViewUnbound(view)
        // Drops this presenter's subscriptions together with the view, so none outlives it.
        unsubscribeAll()
    }


    open fun withSelections(event: Event): Event {
        // refreshEvents stores the returned event rather than the argument, so the list ends up
        // holding the instances the subscription manager hands back.
        return mClientContext.getEvents().subscribe(event,
            mClientContext.getEvents().newSubscriptionBuilder(event.getId())
                .setListener(this)
                .addEvent()
                .addMarkets())
    }

    fun refreshEvents() {
        val data: EventsResponse = getData() ?: return
        // A new list is built and set as a whole instead of editing the list being iterated.
        val events: MutableList<Event> = ArrayList()
        for (event in data.getEvents()) {
            events.add(withSelections(event))
        }
        data.setEvents(events)
    }

    open fun unsubscribeEvent(event: Event) {
        // Built the same way as in withSelections, with this presenter as listener, so the
        // matching subscription is the one removed.
        mClientContext.getEvents().unsubscribe(
            mClientContext.getEvents()
                .newSubscriptionBuilder(event.getId())
                .setListener(this)
                .addEvent()
                .addMarkets())
    }

    fun unsubscribeAll() {
        val data: EventsResponse = getData() ?: return
        for (event in data.getEvents()) {
            unsubscribeEvent(event)
        }
    }

    override fun updateView(data: EventsResponse) {
        super.updateView(data)
        val title = joinNames(data)
        val bindings: MutableList<BaseListItem> = mutableListOf()
        val isRacing = ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT === description.pageType
        // Single special events render as match specials; every other page type, racing included,
        // uses SEV.
        val widgetType = if (ValtaRenPageType.SINGLE_SPECIAL_EVENT === description.pageType) WidgetType.MATCH_SPECIALS else WidgetType.SEV

        for (event in data.getEvents()) {
            // Racing pages pass false for addEachWayItem, so their lists carry no each-way header.
            bindings.addAll(SelectionItemFactory.createSelectionItems(event,
                mComparator,
                BetSelection2(widgetType, BetSelection2.SelectionPage.SEV_HOME),
                !isRacing,
                this))
        }
        // Title and items are computed here and applied only when the posted view action runs.
        postViewAction { view -> applyTitleAndItems(title, bindings, view) }
    }

    open class SelectionNameComparator : Comparator<Selection> {
        override fun compare(s1: Selection, s2: Selection): Int {
            // Lower odds come first, and equal odds fall back to a case-insensitive name order,
            // for example "alpha" before "Beta".
            val resultComparator: Int = s1.getOdds().compareTo(s2.getOdds())
            if (resultComparator == 0) {
                return s1.getName().compareTo(s2.getName(), ignoreCase = true)
            } else {
                return resultComparator
            }
        }
    }

    // Suspended selections go last, ordered by name
    open class PriorityComparator : SelectionNameComparator() {
        override fun compare(s1: Selection, s2: Selection): Int {
            // Example: s1 suspended and s2 open returns 1, which places s1 after s2. Two open
            // selections use the parent's odds-then-name order.
            if (s1.isEffectivelySuspended()) {
                return if (s2.isEffectivelySuspended()) {
                    s1.getName().compareTo(s2.getName(), ignoreCase = true)
                } else {
                    1
                }
            } else if (s2.isEffectivelySuspended()) {
                return -1
            }
            return super.compare(s1, s2)
        }
    }

    companion object SelectionItemFactory {
        fun createSelectionItems(event: Event, comparator: Comparator<Selection>?, betExtraData: BetSelection2, addEachWayItem: Boolean, callback: ListItemMevSelection.Listener?): List<BaseListItem> {
            val list: MutableList<BaseListItem> = mutableListOf()
            val market: Market? = event.getMainMarket()
            // No main market, or a market with zero selections, yields an empty list.
            if (market != null && market.getSelectionCount() > 0) {
                if (comparator != null) {
                    // Sorting runs before getSelectionsArray is read, so the items follow the
                    // comparator's order when one is given.
                    market.sortSelections(comparator)
                }
                val eachWay = market.getEachWay()
                if (addEachWayItem && eachWay != null) {
                    // The each-way header, when present, comes before all selection items.
                    list.add(EwHeaderListItem(market.getId(), eachWay.odds, eachWay.place))
                }
                for (selection in market.getSelectionsArray()) {
                    // Each item is keyed by its selection id and reports clicks to callback, which
                    // the presenter sets to itself so that clicks reach onSelectionClicked.
                    list.add(ListItemMevSelection<ListItemMevSelection.Listener>(selection.getId(),
                        event,
                        market,
                        selection,
                        ListItemMevSelection.SelectionKind.UNLIMITED,
                        betExtraData).setCallback(callback))
                }
            }
            return list
        }

        private fun scrollViewTo(selectionListPosition: Int, view: MevListView<MevView>) {
            // The recycler position from the click is used unchanged as the scroll target.
            view.getScrollableItemList().scrollToPosition(selectionListPosition)
        }

        private fun applyTitleAndItems(title: String, items: List<BaseListItem>, view: MevListView<MevView>) {
            // The title goes to the parent MevView and the items to the list view.
            view.parent.setTitle(title)
            view.setItems(items)
        }
    }
}
