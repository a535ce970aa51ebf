/*
 * Keeps a client-side record of which events, markets and selections are subscribed for push
 * updates, and turns each requested change into a pair of requests on context.events. Callers pass
 * the wanted events, with market IDs and selection IDs keyed by event ID. subscribeEvents compares
 * these with mMarketIds and mSelectionIds, puts new IDs in an add builder and dropped IDs in a
 * remove builder, sends the removal first and then subscribes. Push messages arrive through one
 * shared listener object and are handed to the EventMessageListener given at construction. The
 * four @Synchronized methods lock this object while they change the tracked collections, but the
 * other public methods take no lock.
 */
package velnedex.corp.velderio.core.events

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.MarketLayout
import velnedex.corp.velderio.core.network.ws.PushEventMessage

class EventSubscriptionManager2(private val context: ClientContext,
                                private val listener: EventMessageListener) {

    /**
     * Events currently subscribed.
     */
    private val mEvents: MutableSet<Event> = HashSet()
    /**
     * Subscribed market IDs per event ID.
     */
    private val mMarketIds: MutableMap<String, Collection<String>> = HashMap()
    /**
     * Subscribed selection IDs per event ID.
     */
    private val mSelectionIds: MutableMap<String, Collection<Pair<String, String>>> = HashMap()

    /**
     * One listener instance is handed to every subscribe and unsubscribe builder, so every message
     * reaches the same outer listener.
     */
    private val subscriptionListener = object : EventListener2 {
        override fun onEventMessage(message: PushEventMessage, event: Event) {
            listener.onMessage(message, event)
        }
    }

    fun interface EventMessageListener {
        fun onMessage(message: PushEventMessage, event: Event)
    }

    @Synchronized
    fun updateSubscriptions(events: Collection<Event>,
                            markets: Map<String, Collection<String>> = emptyMap(),
                            selections: Map<String, Collection<Pair<String, String>>> = emptyMap(),
                            subscribeEventCondition: (event: Event) -> Boolean = { true },
                            unsubscribeRemovedEvents: Boolean = false): List<Event> {
        // Subscribing runs before the pruning step, so events in the new collection are tracked by
        // the time unsubscribeRemoved compares IDs. The returned list keeps the input order.
        val subscribedEvents = subscribeEvents(events, markets, selections, subscribeEventCondition)
        if (unsubscribeRemovedEvents) {
            unsubscribeRemoved(events)
        }
        return subscribedEvents
    }

    @Synchronized
    fun updateCategories(categories: List<ColumnSource>,
                         marketFiltersProvider: (category: ColumnSource) -> MarketFilters = { MarketFilters.NONE },
                         subscribeEventCondition: (event: Event) -> Boolean = { true },
                         unsubscribeRemovedEvents: Boolean = false) {
        val unsubscribeEvents: MutableList<Event> = mutableListOf()

        categories.forEach { category ->
            val marketFilters = marketFiltersProvider(category)
            // Market IDs come from MarketLayout under this category's filters, keyed by event ID,
            // so each event is diffed against its own filtered market list.
            val markets = category.events.associateTo(HashMap()) { event ->
                event.id to MarketLayout.Companion.getMarketsForEvent(context, event, marketFilters)
                        .map { it.id }
            }

            // An empty selections map makes every lookup null, so any selections tracked for these
            // events go to the remove builder and their entries are dropped.
            val events = subscribeEvents(category.events, markets, emptyMap(), subscribeEventCondition)
            events.forEach { event ->
                category.events.find { it.id == event.id }?.let { originEvent ->
                    if (originEvent !== event) {
                        // Subscribed event is a different object: copy the original event's data into it.
                        mergeEvent(event, originEvent)
                    }
                }
            }
            // The category is given the objects returned by subscribe, so it holds the instances
            // that are now in mEvents.
            category.setEvents(events)
            // Events from all categories are gathered, so pruning drops only events that appear in
            // none of them.
            unsubscribeEvents.addAll(events)
        }
        if (unsubscribeRemovedEvents) {
            unsubscribeRemoved(unsubscribeEvents)
        }
    }


    @Synchronized
    fun unsubscribeAll() {
        // unsubscribeEvent clears the market and selection entries but leaves mEvents untouched,
        // so the set is cleared after the loop.
        mEvents.forEach { event ->
            unsubscribeEvent(event)
        }
        mEvents.clear()
    }

    /**
     * Builds one request that covers the event and all of its tracked markets and selections, and
     * forgets those markets and selections. Callers must remove the event from mEvents themselves.
     */
    fun unsubscribeEvent(event: Event) {
        context.events.newSubscriptionBuilder(event.id)
                .setListener(subscriptionListener)
                .addForEventWithAttributes(event).apply {
                    mMarketIds[event.id]?.forEach {
                        addMarket(it)
                    }
                    mMarketIds.remove(event.id)
                    mSelectionIds[event.id]?.forEach {
                        addSelection(it.first, it.second)
                    }
                    mSelectionIds.remove(event.id)
                }
                .also {
                    context.events.unsubscribe(it)
                }
    }

    fun subscribeEvents(events: Collection<Event>,
                        markets: Map<String, Collection<String>>,
                        selections: Map<String, Collection<Pair<String, String>>>,
                        subscribeEventCondition: (event: Event) -> Boolean): List<Event> {
        val resultEvents = mutableListOf<Event>()
        events.forEach { event ->
            if (subscribeEventCondition(event)) {
                val addBuilder = context.events.newSubscriptionBuilder(event.id)
                val removeBuilder = context.events.newSubscriptionBuilder(event.id)
                // Event-level attributes and the listener are added only for an event ID not yet
                // tracked. Otherwise only the market and selection differences are sent.
                if (!mEvents.any { event.id == it.id }) {
                    addBuilder.setListener(subscriptionListener).addForEventWithAttributes(event)
                }

                // Example: tracked markets {m1, m2} and requested {m2, m3} put m3 in addBuilder
                // and m1 in removeBuilder, and {m2, m3} is stored.
                updateMarkets(event.id, markets[event.id], addBuilder, removeBuilder)
                updateSelections(event.id, selections[event.id], addBuilder, removeBuilder)
                // The removal is sent before the add request.
                context.events.unsubscribe(removeBuilder)

                // The object returned by subscribe is what gets tracked and returned, and it may
                // differ from the event passed in.
                resultEvents.add(context.events.subscribe(event, addBuilder).also {
                    mEvents.add(it)
                })
            } else {
                // Events that fail the condition are returned unchanged and are not tracked.
                resultEvents.add(event)
            }
        }
        return resultEvents
    }

    /**
     * Unsubscribes every tracked event whose ID is not present in [events].
     */
    fun unsubscribeRemoved(events: Collection<Event>) {
        // Matches by ID, so a different instance with the same ID still counts as present.
        mEvents.filter { event -> !events.any { event.id == it.id } }
                .forEach {
                    unsubscribeEvent(it)
                    mEvents.remove(it)
                }
    }

    fun updateMarkets(eventId: String, markets: Collection<String>?,
                      addBuilder: EventSubscriptionManager.SubscriptionBuilder,
                      removeBuilder: EventSubscriptionManager.SubscriptionBuilder) {
        val existingMarkets = mMarketIds[eventId]

        // A null markets collection adds nothing, sends every tracked market to removal and
        // deletes the entry. An empty collection does the same removals but stores an empty entry.
        markets?.filter { existingMarkets == null || !existingMarkets.contains(it) }
                ?.forEach { addBuilder.addMarket(it) }
        existingMarkets?.filter { markets == null || !markets.contains(it) }
                ?.forEach { removeBuilder.addMarket(it) }
        if (markets == null) {
            mMarketIds.remove(eventId)
        } else {
            mMarketIds[eventId] = markets
        }
    }

    fun updateSelections(eventId: String, selections: Collection<Pair<String, String>>?,
                         addBuilder: EventSubscriptionManager.SubscriptionBuilder,
                         removeBuilder: EventSubscriptionManager.SubscriptionBuilder) {
        val existingSelections = mSelectionIds[eventId]

        // Same diff as updateMarkets, with each selection given as a pair that is passed as two
        // arguments.
        selections?.filter { existingSelections == null || !existingSelections.contains(it) }
                ?.forEach { addBuilder.addSelection(it.first, it.second) }
        existingSelections?.filter { selections == null || !selections.contains(it) }
                ?.forEach { removeBuilder.addSelection(it.first, it.second) }
        if (selections == null) {
            mSelectionIds.remove(eventId)
        } else {
            mSelectionIds[eventId] = selections
        }
    }

    fun mergeEvent(subscribedEvent: Event, eventToSubscribe: Event) {
        // Only adds markets from the original event and never removes any from the subscribed one.
        eventToSubscribe.markets.forEach {
            subscribedEvent.addMarket(it)
        }
        // Extra data is copied only when present, so a null value does not overwrite what the
        // subscribed event holds.
        if (eventToSubscribe.getExtraData() != null) {
            subscribedEvent.setExtraData(eventToSubscribe.getExtraData())
        }
    }

    @Synchronized
    fun refreshEventMarkets(event: Event, marketFilters: MarketFilters) {
        // Does nothing unless markets are tracked for this ID and this exact instance (===) is in
        // mEvents.
        if (mMarketIds.containsKey(event.id)) {
            mEvents.find { it === event }?.let {
                val markets = MarketLayout.Companion.getMarketsForEvent(context, event, marketFilters).map {
                    it.id
                }

                val addBuilder = context.events.newSubscriptionBuilder(event.id)
                val removeBuilder = context.events.newSubscriptionBuilder(event.id)
                updateMarkets(event.id, markets, addBuilder, removeBuilder)
                context.events.unsubscribe(removeBuilder)
                // Only market differences are sent here, and tracked selections are left as they
                // are.
                context.events.subscribe(event, addBuilder)
            }
        }
    }
}
