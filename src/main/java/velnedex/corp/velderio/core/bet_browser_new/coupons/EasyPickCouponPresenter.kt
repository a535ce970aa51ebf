/*
 * Shows an easy-pick coupon as one expandable widget per event that is still active.
 * createUpdateTask loads the coupon, and onUpdateResult stores each shown event's market ids in
 * enabledMarkets. refreshList then turns the filtered, start-ordered events into widgets through
 * EasyPickItemHandler objects kept per event id. Controller updates reach processUpdate. Widget
 * callbacks save or restore scroll positions, nudge the list, or refresh the view. Tapped cells
 * become bets carrying this coupon's id and title.
 */
package velnedex.corp.velderio.core.bet_browser_new.coupons

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageView
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.EventListPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.EasyPickItemHandler
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem
import velnedex.corp.velderio.core.single_event.data.list.EasyPickWidgetListItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import row.Row
import row.SelectionRow

class EasyPickCouponPresenter(context: ClientContext, desc: PageDescriptor) : EventListPresenter<MevView<ValtaRenPageView>, ValtaRenPageView, CouponList>(context, desc), EasyPickItemHandler.EasyPickCallback {
    /**
     * Holds one handler per event id, created the first time the event is seen and reused on every
     * later refresh.
     */
    private val easyPicks: MutableMap<String, EasyPickItemHandler> = LinkedHashMap()
    private var isFirstUpdate = true
    /**
     * Maps an item id to the position pair saved when that widget expanded all rows.
     */
    private val expandAllScrollPositions: MutableMap<String, IntArray> = LinkedHashMap()

    override fun refreshList(data: CouponList) {
        val items = ArrayList<BaseListItem>()
        for (event in filterEvents(data)) {
            var handler = easyPicks[event.id]
            if (handler == null) {
                handler = EasyPickItemHandler(mClientContext, this) { callback -> createListItem(event, callback) }
                easyPicks[event.id] = handler
            }
            handler.enabledMarkets = data.enabledMarkets[event.id] ?: emptyList()
            handler.bindEvent(event)
            if (!handler.listItemData.getSections().isEmpty()) {
                // only the first widget starts expanded
                if (isFirstUpdate) {
                    // Widgets without sections are skipped, so for events A (no sections), B and C
                    // the first build expands B and collapses C. Later builds leave each widget's
                    // state as it is.
                    handler.listItemData.isExpanded = items.isEmpty()
                }
                items.add(handler.listItemData)
            }
        }
        if (!items.isEmpty()) {
            // The spacer is added only when at least one widget is shown.
            items.add(ListItemDataSpace(12f, "last_space"))
        }
        postViewLockedAction { view -> view.setItems(items) }
        isFirstUpdate = false
    }

    override fun onUpdateResult(type: AsyncTask.TaskStatus, result: CouponList) {
        // Maps each event id to its market ids, using the same filter as refreshList. Clearing
        // first drops ids of events that are no longer shown, and the map is filled before the
        // base handling runs.
        val events = filterEvents(result).associate { it.id to it.markets.map { market -> market.id } }
        result.enabledMarkets.run { clear(); putAll(events) }
        super.onUpdateResult(type, result)
    }

    override fun onItemStateChanged(item: AbstractEasyPickWidgetListItem<*>) {
        postViewLockedAction { view: MevView<ValtaRenPageView> -> toggleScrollPosition(item, view) }
    }

    private fun toggleScrollPosition(item: AbstractEasyPickWidgetListItem<*>, view: MevView<ValtaRenPageView>) {
        // Expanding all rows saves the visible-position pair. Collapsing removes the pair and
        // scrolls to its first value, using the second as the offset; if nothing was saved, it
        // does nothing.
        if (item.allRowsExpanded) {
            val positionInfo = IntArray(2)
            view.getScrollableItemList().getVisibleItemPositions(positionInfo)
            expandAllScrollPositions[item.id] = positionInfo
        } else {
            val positionInfo = expandAllScrollPositions.remove(item.id)
            if (positionInfo != null) {
                view.getScrollableItemList().scrollToPositionWithOffset(positionInfo[0], positionInfo[1])
            }
        }
    }

    override fun getUpdateInterval() = TaskScheduler.UPDATE_COUPON_INTERVAL

    override fun onItemFavouriteChanged(item: AbstractEasyPickWidgetListItem<*>) {
        if (item.isExpanded) {
            postViewLockedAction { view: MevView<ValtaRenPageView> -> loadMoreIfNearEnd(item, view) }
        }
    }

    private fun loadMoreIfNearEnd(item: AbstractEasyPickWidgetListItem<*>, view: MevView<ValtaRenPageView>) {
        val lastVisibleItem = view.getScrollableItemList().firstVisiblePosition
        val indexOfItem = view.getScrollableItemList().indexOfId(item.id)
        // For example, first visible 5 and index 4 give 1, so the scroll is scheduled 100 ms
        // later. An item past the first visible row gives a negative difference and also
        // qualifies.
        if (lastVisibleItem >= 0 && lastVisibleItem - indexOfItem <= 2) {
            view.postDelayed2({ scrollItemIntoView(view, item) }, 100L)
        }
    }

    private fun scrollItemIntoView(view: MevView<ValtaRenPageView>, item: AbstractEasyPickWidgetListItem<*>) {
        val lastVisibleItem = view.getScrollableItemList().height
        val indexOfItem = view.getScrollableItemList().findPositionById(item.id)
        // For example, pos 1200 against a height of 1000 scrolls by (1200 − 1000) × 1.1 = 220.
        val pos = indexOfItem + view.getScrollableItemList().getPositionOfId(item.id)
        if (pos > lastVisibleItem) {
            view.getScrollableItemList().scrollBy(0, ((pos - lastVisibleItem) * 1.1f).toInt())
        }
    }

    override fun onItemUpdated(item: AbstractEasyPickWidgetListItem<*>) {
        refreshView()
    }

    fun filterEvents(data: CouponList): List<Event> {
        val coupon = data.coupon
        val categories = coupon?.getEvents()
        // A null coupon or event list gives an empty list. Otherwise nested events are flattened,
        // suspended, finished and hidden ones are dropped, and the rest are sorted by ascending
        // start time.
        return categories?.flatMap { category -> ColumnSource.collectEvents(category) }
                ?.filter { !it.isSuspended && !it.isFinished && !it.isHidden }
                ?.sortedBy { it.startTime } ?: emptyList()
    }

    override fun createUpdateTask(): AsyncTask<CouponList> {
        return mClientContext.userData.getCoupon(description.id, description.getText("sportCategoryId"), "BETBUILDER_EASY_PICK", loginManager)
    }

    override fun createEventListController(): EventListController<MevView<ValtaRenPageView>> {
        // The lambda only captures this, because the call runs during base construction.
        return EventListController(mClientContext, BetSelection2.SelectionPage.EASY_PICK_COUPON, { event -> handleUpdate(this, event) })
    }

    /**
     * Each call builds a new context tagged EASY_PICK, with the coupon id and title set as both
     * the coupon fields and the source entity.
     */
    fun createJalveDor(): BetSelection2 {
        return BetSelection2(WidgetType.EASY_PICK, BetSelection2.SelectionPage.EASY_PICK_COUPON)
                .setCouponId(description.id)
                .setCouponName(
                        description.title
                )
                .setSourceEntity(description.id, description.title)
    }

    override fun onCellSelected(cell: Row) {
        // Any cell that is not a SelectionRow makes this cast throw ClassCastException.
        val selectionRow = cell as SelectionRow
        mClientContext.bettingManager.addBet(selectionRow.event, selectionRow.market, selectionRow.selection, createJalveDor())
    }

    override fun onDataLoaded() {

    }

    companion object {
        private fun handleUpdate(presenter: EasyPickCouponPresenter, event: ValtaRenEvent) {
            presenter.processUpdate(event)
        }

        private fun createListItem(event: Event, callback: AbstractEasyPickWidgetListItem.Callback): AbstractEasyPickWidgetListItem<*> {
            // The widget id is epw_ followed by the event id; for example, event 42 gives epw_42.
            return EasyPickWidgetListItem("epw_" + event.id, callback)
        }
    }
}
