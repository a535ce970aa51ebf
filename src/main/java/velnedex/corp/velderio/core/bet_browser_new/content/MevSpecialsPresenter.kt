package velnedex.corp.velderio.core.bet_browser_new.content

import app.analytics.AnalyticsEventHub
import app.bet.events.EventsResponse
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.JalvedorObservable
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EventListItemShort
import velnedex.corp.velderio.core.data.EventListItemShortWithSelection
import velnedex.corp.velderio.core.data.EventSpecialsListItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

open class MevSpecialsPresenter(context: ClientContext, desc: PageDescriptor) :
    ValtaRenListPresenter<ValtaRenView<PageDescriptionProvider>, PageDescriptionProvider, EventsResponse>(context, desc),
    EventListItemShort.Callback, EventListItemShortWithSelection.SelectionCallback {
    /**
     * A single instance is kept so that detachView removes the same observer object that
     * attachView added.
     */
    private val jalvedorListener = JalvedorListener()

    override fun createUpdateTask(): AsyncTask<EventsResponse> {
        return mClientContext.userData.getSpecialRacingEvent(description.id, loginManager)
    }

    /**
     * Every selection toggled from this page is tagged MEV / SPORT_SPECIALS as its source.
     */
    override fun onEventSelectionUpdated(event: Event, market: Market, selection: Selection) {
        mClientContext.bettingManager.addBet(
            event,
            market,
            selection,
            BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_SPECIALS)
        )
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_MEV_INTERVAL
    }

    override fun attachView(view: ValtaRenView<PageDescriptionProvider>) {
        super.attachView(view)
        // The observer is registered only while a view is attached. Attach and detach must stay
        // paired, or jalvedor changes keep reaching this presenter.
        mClientContext.bettingManager.registerObserver(jalvedorListener)
    }

    override fun detachView(view: ValtaRenView<PageDescriptionProvider>) {
        super.detachView(view)
        mClientContext.bettingManager.unregisterObserver(jalvedorListener)
    }

    override fun onDataLoaded() {
        val event = AnalyticsEventHub.IMPL
        val loginManager = loginManager
        event.trackMevSpecialsPage(loginManager, description.id)
    }

    /**
     * Adds items to the items list
     *
     * @param data The data object containing the events
     * @param items The items list.
     */
    open fun addSpecialItems(
        data: EventsResponse, items: MutableList<BaseListItem>
    ) {
        // Items follow the order of the events, one item per event. With no events the list stays
        // empty and is still sent to the view.
        for (event in data.getEvents()) {
            val sourceInfo = BetSelection2(
                WidgetType.MEV,
                BetSelection2.SelectionPage.SPORT_SPECIALS
            )
            // setCallback returns the item. Taps therefore reach onEventSelected and
            // onEventSelectionUpdated of this presenter.
            val eli: EventListItemShort<*> = EventSpecialsListItem(event, sourceInfo).setCallback(this)
            items.add(eli)
        }
    }

    /**
     * The base handling runs first. The view then gets a freshly built list through a view-locked
     * action instead of a direct call.
     */
    override fun onDataLoaded(data: EventsResponse) {
        super.onDataLoaded(data)

        val items: MutableList<BaseListItem> = ArrayList()
        addSpecialItems(data, items)
        postViewLockedAction { view: ValtaRenView<PageDescriptionProvider> -> updateViewItems(items, view) }
    }

    /**
     * The list position is not needed. The event alone decides which page opens.
     */
    override fun onEventSelected(event: Event, position: Int) {
        postViewLockedAction { view: ValtaRenView<PageDescriptionProvider> -> openSpecialEvent(event, this, view) }
    }

    /**
     * Class to handle the reaction on changes in the jalvedor.
     */
    inner class JalvedorListener : JalvedorObservable.JalvedorObserverAdapter() {
        /**
         * This event is fired when a jalvedor item is added
         *
         * @param bet  the bet that has been added
         */
        override fun onBetAdded(bet: Bet2) {
            applyJalvedorUpdate(this@MevSpecialsPresenter) { view: ValtaRenView<PageDescriptionProvider> ->
                addEventBets(bet, view)
            }
        }

        /**
         * This event is fired when a jalvedor item is removed
         *
         * @param bet  the bet that has been removed
         */
        override fun onBetRemoved(bet: Bet2) {
            applyJalvedorUpdate(this@MevSpecialsPresenter) { view: ValtaRenView<PageDescriptionProvider> ->
                removeEventBets(bet, view)
            }
        }

        /**
         * Scrolls to the changed bet.
         *
         * @param bet   Bet object.
         * @param v     Defines the view.
         */
        private fun removeEventBets(
            bet: Bet2,
            v: ValtaRenView<PageDescriptionProvider>
        ) {
            val g = v.getScrollableItemList()
            val eventID = bet.eventID
            g.scrollToId(eventID)
        }

        /**
         * Scrolls to the changed bet.
         *
         * @param bet   Bet object.
         * @param v     Defines the view.
         */
        private fun addEventBets(
            bet: Bet2,
            v: ValtaRenView<PageDescriptionProvider>
        ) {
            val g = v.getScrollableItemList()
            val eventID = bet.eventID
            g.scrollToId(eventID)
        }
    }

    companion object {
        fun applyJalvedorUpdate(
            presenter: MevSpecialsPresenter,
            b: BasePresenter.ViewAction<ValtaRenView<PageDescriptionProvider>>
        ): Boolean {
            // Returns the result of postViewLockedAction. The jalvedor callbacks ignore it.
            return presenter.postViewLockedAction(b)
        }

        fun openSpecialEvent(
            e: Event, presenter: MevSpecialsPresenter,
            v: ValtaRenView<PageDescriptionProvider>
        ) {
            // The new page keeps this page's initPageType and gets the event's sport.
            ValtaRenActions.openSingleEvent(
                v.navigation, e.id, e.name, ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT,
                presenter.description.initPageType, e.sport
            )
        }

        private fun updateViewItems(items: MutableList<BaseListItem>, it: ValtaRenView<PageDescriptionProvider>) {
            it.setItems(items)
        }
    }
}
