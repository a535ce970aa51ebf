/*
 * Connects a scrollable list view to live event data: push messages from EventSubscriptionManager2
 * are turned into ValtaRenEvent values by toUpdate and queued through requestUpdate. Each update
 * runs on a one-at-a-time coroutine scope, where tryApplyUpdate either patches the shown items in
 * place or hands the update to the updateData callback for a full rebuild. The view reference and
 * the subscription state are shared across threads and guarded by subscriptionLock, while
 * shownEventItems is the map that tryApplyUpdate reads to find shown items. Call attachView first,
 * because every subscribe call and update request does nothing while no view is attached. After
 * displaying the output of buildItems, call groupShownItems so that in-place patches match what is
 * on screen.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EventItemData
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.events.EventSubscriptionManager2
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

open class EventListController<V : ValtaRenView> @JvmOverloads constructor(
    val context: ClientContext,
    private val betPage: BetSelection2.SelectionPage,
    val updateData: (update: ValtaRenEvent) -> Unit,
    enablePushUpdates: Boolean = true,
    itemsBuilderOptions: EventItemsBuilder.EventItemsBuilderOptions = EventItemsBuilder.EventItemsBuilderOptions(),
) {

    companion object {
        internal val sLogger = LoggerFactory.getLogger(EventListController::class.java.simpleName)
    }

    /**
     * limitedParallelism(1) makes updates run one at a time in the order they were launched, and
     * SupervisorJob keeps one failed update from cancelling the rest.
     */
    private val updateScope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1) + ItemsUpdateErrorHandler())

    /**
     * Responsible for applying user actions on the event items.
     */
    val eventItemCallbacksHandler = ValtaRenPresenter(context, betPage) { requestUpdate(it) }


    /**
     * Responsible for transition event and market data to the items properly drawn ny the UI layer.
     */
    val eventItemsBuilder: EventItemsBuilder = createEventItemsBuilder(itemsBuilderOptions)

    @Volatile
    var view: V? = null
        private set

    @Volatile
    private var shownEventItems: Map<String, List<EventItemData>>? = null

    private val subscriptionLock = Any()

    private var subscribedCategories = emptyList<ColumnSource>()

    /**
     * Supplies the market filters for a category when an event is resubscribed, and goes back to
     * NONE whenever the category list is cleared.
     */
    private var subscribedMarketFilters: (ColumnSource) -> MarketFilters = { MarketFilters.NONE }

    private val mMarketLayoutListener = object : ViewConfig2.MarketLayoutListener {
        override fun onMarketLayoutChanged() {
            requestUpdate(ValtaRenEvent.MarketLayoutChanged)
        }
    }


    /**
     * Responsible for push updates.
     */
    private val eventUpdatesManager: EventSubscriptionManager2? = if (enablePushUpdates) {
        // When push updates are disabled this is null, so every subscription call through ?. does
        // nothing.
        EventSubscriptionManager2(context) { message, event -> requestUpdate(toUpdate(message, event)) }
    } else {
        null
    }


    /**
     * Requests made while no view is attached are dropped without being queued. Anything that
     * cannot be patched in place reaches updateData.
     */
    fun requestUpdate(update: ValtaRenEvent) {
        if (view == null) {
            return
        }

        updateScope.launch {
            if (!tryApplyUpdate(update)) {
                updateData(update)
            }
        }
    }

    /**
     * The view is cleared under the lock before anything else, so any subscribe or resubscribe
     * call racing with detach returns early. Pending updates are then cancelled and the stored
     * items are forgotten.
     */
    open fun detachView(view: V) {
        synchronized(subscriptionLock) {
            this.view = null
            eventUpdatesManager?.unsubscribeAll()
            this.subscribedCategories = emptyList()
            this.subscribedMarketFilters = { MarketFilters.NONE }
        }


        shownEventItems = null
        updateScope.coroutineContext.cancelChildren()
        eventItemCallbacksHandler.onStart()
        context.viewConfig.removeMarketLayoutListener(mMarketLayoutListener)

    }

    fun stopEventUpdates() {
        synchronized(subscriptionLock) {
            eventUpdatesManager?.unsubscribeAll()
        }
    }

    /**
     * Uses the first subscribed category that contains the event's id. If no category contains it,
     * which is always the case after subscribeEvents, nothing is refreshed.
     */
    private fun resubscribeEvent(event: Event) {
        synchronized(subscriptionLock) {
            if (view == null) {
                return
            }
            val category = subscribedCategories.firstOrNull { category -> category.events.any { it.id == event.id } }
                ?: return
            eventUpdatesManager?.refreshEventMarkets(event, subscribedMarketFilters.invoke(category))
        }
    }

    fun subscribeEvents(events: Collection<Event>, markets: Map<String, Collection<String>>, unsubscribeRemovedEvents: Boolean) {
        synchronized(subscriptionLock) {
            if (view == null) {
                return
            }
            // Event-based subscriptions keep no category list, so later resubscribeEvent calls do
            // nothing for them.
            this.subscribedCategories = emptyList()
            this.subscribedMarketFilters = { MarketFilters.NONE }
            eventUpdatesManager?.updateSubscriptions(events, markets, unsubscribeRemovedEvents = unsubscribeRemovedEvents)
        }
    }

    fun subscribeCategories(categories: List<ColumnSource>,
                            marketFiltersProvider: (ColumnSource) -> MarketFilters,
                            unsubscribeRemovedEvents: Boolean) {
        synchronized(subscriptionLock) {
            if (view == null) {
                return
            }
            this.subscribedCategories = categories
            this.subscribedMarketFilters = marketFiltersProvider
            eventUpdatesManager?.updateCategories(categories, marketFiltersProvider, unsubscribeRemovedEvents = unsubscribeRemovedEvents)
        }
    }

    /**
     * Attaches the view and starts listening to user actions and market layout changes.
     */
    open fun attachView(view: V) {
        // Setting the view under the lock pairs it with detachView, so subscription calls see a
        // consistent attach state.
        synchronized(subscriptionLock) {
            this.view = view
        }

        eventItemCallbacksHandler.onViewAttached(view.getScrollableItemList())
        context.viewConfig.addMarketLayoutListener(mMarketLayoutListener)
    }

    fun createEventItemsBuilder(options: EventItemsBuilder.EventItemsBuilderOptions): EventItemsBuilder {
        return EventItemsBuilder(context, eventItemCallbacksHandler, options)
    }

    /**
     * Categories with no visible events are skipped. The builder appends each category's items to
     * the one result list, keeping the order of the categories.
     */
    fun buildItems(categories: List<ColumnSource>, marketFilters: List<MarketFilter>, marketFilter: MarketFilter?, betExtraData: BetSelection2): List<BaseListItem> {
        val result = mutableListOf<BaseListItem>()
        for (category in categories) {
            if (EventUtils.anyVisible(category.events)) {
                eventItemsBuilder.buildCategoryItems(category, marketFilter, marketFilters, result, betExtraData)
            }
        }
        return result
    }

    /**
     * Groups the shown event items by event id to be consumed by the update functions.
     */
    fun groupShownItems(items: List<BaseListItem>) {
        // Only EventItemData items are kept. Several items can share one event id; for example,
        // two rows for event "e1" give one entry holding two items.
        shownEventItems = items.filterIsInstance<EventItemData>().groupBy { it.event.id }
    }

    private fun tryApplyUpdate(update: ValtaRenEvent): Boolean {
        // Only event updates and market additions or removals can be patched in place. Added or
        // removed events and layout changes return false, which leads to a full rebuild through
        // updateData.
        val event: Event = when (update) {
            is ValtaRenEvent.EventUpdated -> update.event
            is ValtaRenEvent.MarketAdded -> update.event
            is ValtaRenEvent.MarketRemoved -> update.event
            else -> return false
        }

        // Markets are resubscribed before checking the shown items, so the subscription is
        // refreshed even if the event is not on screen.
        resubscribeEvent(event)

        val shownItem = shownEventItems?.get(event.id)
        if (shownItem.isNullOrEmpty()) {
            return false
        }

        // If any shown item for the event has changed state, the update falls back to a full
        // rebuild.
        return if (shownItem.any { it.hasStateChanged }) {
             false
        } else {
            val shownView = view
            if (shownView != null) {
                // The view is checked again inside the posted block and inside each item callback,
                // because it may be detached or replaced before the block runs. The updateItems
                // callback returns a replacement item, or null to keep the current one.
                shownView.post2 {
                    if (view === shownView) {
                        shownView.getScrollableItemList().updateItems {
                            item ->
                            if (view === shownView && item is EventItemData && item.event === event && item.isRevisionChanged) {
                                return@updateItems item.withOrder()
                            }
                            null
                        }
                    }
                }
            }
            true
        }
    }

    private fun toUpdate(message: PushEventMessage, event: Event): ValtaRenEvent {
        // For example, a MARKET message with ADD becomes MarketAdded, a MARKET message with any
        // other operation becomes EventUpdated, and an unlisted channel type always becomes
        // EventUpdated.
        val added = message.operation == PushMessageHandler.PushOperation.ADD
        val removed = message.operation == PushMessageHandler.PushOperation.REMOVE

        return when (message.type) {
            PushMessageHandler.PushChannelType.EVENT,
            PushMessageHandler.PushChannelType.FULL_DETAILS -> {
                when {
                    added -> ValtaRenEvent.EventAdded(event)
                    removed -> ValtaRenEvent.EventRemoved(event)
                    else -> ValtaRenEvent.EventUpdated(event)
                }
            }
            PushMessageHandler.PushChannelType.MARKET,
            PushMessageHandler.PushChannelType.MARKETS -> {
                when {
                    added -> ValtaRenEvent.MarketAdded(event)
                    removed -> ValtaRenEvent.MarketRemoved(event)
                    else -> ValtaRenEvent.EventUpdated(event)
                }
            }
            else -> return ValtaRenEvent.EventUpdated(event)
        }
    }
}
