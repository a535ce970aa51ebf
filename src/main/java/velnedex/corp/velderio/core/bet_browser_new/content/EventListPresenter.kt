/*
 * Runs the shared flow for list pages whose data is grouped into categories. On new data,
 * updateView stores navigation data and a filter count, has the EventListController subscribe each
 * category, and then calls the subclass's refreshList to rebuild the items. The controller is
 * created once during construction and holds whichever view is bound. Pushed updates go to
 * processUpdate, which either rebuilds the list in place or hands off to refreshView. Taps become
 * description changes, betting toggles or navigation, posted to the locked view.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SpecialsWidgetItemData
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.web.WebPage2

/**
 * Base presenter for pages that list events grouped by category, with market filters.
 */
abstract class EventListPresenter<V : MevView<PV>, PV : PageDescriptionProvider, R : BetSelectionBase>(context: ClientContext, description: PageDescriptor) : ValtaRenListPresenter<V, PV, R>(context, description), ItemGroupsListItem.ItemGroupsCallback, SpecialsWidgetItemData.SpecialsWidgetItemListener, RegulationInplayListItem.RegulationInplayListener {
    /**
     * Assigned once in the init block and never reassigned.
     */
    val eventListController: EventListController<V>

    /**
     * The group id replaces market_filter in the page description and the view is rebuilt from the
     * current data. Before any data has loaded, the tap is ignored and the filter is not stored.
     */
    override fun onGroupSelected(itemId: String, position: Int, itemName: String) {
        val data: R? = getData()
        if (data != null) {
            description
                    .putString("market_filter", itemId)
            updateView(data)
        }
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_MEV_INTERVAL
    }

    /**
     * The in-play regulation row opens the betting rules.
     */
    override fun onRegulationInplay() {
        postViewLockedAction { view -> view.navigation.openWebPage(WebPage2.BETTING_RULES) }
    }

    override fun isJalvedorRefreshEnabled() = true

    override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        mClientContext.bettingManager.toggleSelection(data)
    }

    /**
     * A tapped special opens its event.
     */
    override fun onEvent(event: Event) {
        navigateToEvent(event)
    }

    override fun navigateToEvent(event: Event) {
        postViewLockedAction { view ->
            navigateToEvent(
                    event, this,
                    view
            )
        }
    }

    /**
     * Null entries are dropped, so only non-null sections are subscribed.
     */
    open fun getCategories(data: R): List<ColumnSource> {
        return data.primarySections.filterNotNull()
    }

    open fun getCategoryData(data: R, category: ColumnSource): MarketFilters {
        return MarketFilters.fromCategory(category)
    }

    /**
     * Event, coupon-event and outright changes only re-run refreshList on the current data and
     * skip the subscription step of updateView. Added or removed events and markets, and layout
     * changes, go through refreshView instead.
     */
    fun processUpdate(update: ValtaRenEvent) {
        when (update) {
            is ValtaRenEvent.EventUpdated, is ValtaRenEvent.CouponEventUpdated,
            is ValtaRenEvent.OutrightSelected -> {
                val data: R? = getData()
                if (data != null) {
                    refreshList(data)
                }
            }
            is ValtaRenEvent.EventAdded,
            is ValtaRenEvent.EventRemoved,
            is ValtaRenEvent.MarketAdded,
            is ValtaRenEvent.MarketRemoved,
            ValtaRenEvent.MarketLayoutChanged -> {
                refreshView()
            }
        }
    }

    /**
     * This is called from the base init block, which runs before any subclass property
     * initializer, so implementations must not read subclass fields here.
     */
    abstract fun createEventListController(): EventListController<V>

    abstract fun refreshList(data: R)
    /**
     * The controller receives the view before base binding runs. In onViewUnbound it gives the
     * view up only after base unbinding, so it holds the view for the whole bound period.
     */
    override fun onViewBound(view: V) {
        eventListController.attachView(view)
        super.onViewBound(view)
    }

    override fun onViewUnbound(view: V) {
        super.onViewUnbound(view)
        eventListController.detachView(view)
    }

    override fun updateView(data: R) {
        super.updateView(data)
        // navigation_data is written only when the first section has navigation data; otherwise
        // the earlier value stays.
        data.firstSection?.navigationData?.let { counts ->
            description.putNode(
                    "navigation_data",
                    counts.toJson()
            )
        }
        // The count is allItems.size of this data; for example, 5 items set market_filters_count
        // to 5.
        postViewLockedAction { view ->
            setMarketFiltersCount(
                    data,
                    view
            )
        }
        // ColumnSource subscriptions are set up before the list is rebuilt.
        eventListController.subscribeCategories(
                getCategories(data),
                { category -> getCategoryData(data, category) },
                isExpandable
        )
        // processUpdate also calls this on its own for in-place changes.
        refreshList(data)
    }

    open val isExpandable: Boolean
        get() = false

    companion object {
        private fun navigateToEvent(event: Event, presenter: EventListPresenter<*, *, *>, view: MevView<*>) {
            ValtaRenActions.openEvent(
                    view.navigation,
                    event
            )
        }

        private fun setMarketFiltersCount(
                data: BetSelectionBase,
                view: MevView<*>
        ) {
            view.putIntArgument("market_filters_count", data.allItems.size)
        }
    }

    init {
        eventListController = createEventListController()
    }
}
