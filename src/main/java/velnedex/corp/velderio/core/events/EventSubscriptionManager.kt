/*
 * Routes push messages for events to per-event routers and registered update listeners, and
 * manages counted channel subscriptions for those events. Callers fill a SubscriptionBuilder with
 * channels for one event id and pass it to subscribe, which creates or reuses an
 * EventMessageRouter keyed by that id and hands it the builder. unsubscribe drops the router when
 * the router's own unsubscribe returns true. Each Subscription counts acquires and releases and
 * queues its websocket subscribe or unsubscribe request onto one background thread, so requests
 * are sent in the order they were queued. Incoming messages go first to the router for the
 * original event id, then to listeners for that router's event.
 */
package velnedex.corp.velderio.core.events

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushMessageListener
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

class EventSubscriptionManager(val context: ClientContext) : PushMessageListener {
    /**
     * Router per event id; subscribe and unsubscribe are both synchronized on the manager, so
     * creating and removing entries never interleave.
     */
    private val eventsSubscriptions = ConcurrentHashMap<String, EventMessageRouter>()
    /**
     * Lazy, so the request thread starts only when the first Subscription acquires or releases;
     * the default lazy is synchronized, so only one thread is started.
     */
    private val subscriptionsRunnable by lazy { startSubscriptionsRunnable() }
    /**
     * Lists are CopyOnWriteArrayList, so accept and notifyEventUpdated can iterate while listeners
     * are added or removed on other threads.
     */
    private val eventListeners = ConcurrentHashMap<String, MutableList<EventUpdateListener>>()

    override fun accept(eventMessage: PushEventMessage) {
        // Notify subscriptions
        val eventSubscription = eventsSubscriptions[eventMessage.originalEventId]
        eventSubscription?.handleMessage(eventMessage)

        // Notify listeners
        val event = getEventById(eventMessage.originalEventId)
        if (event != null) {
            eventListeners[event.id]?.forEach {
                it.onEventMessage(event, eventMessage)
            }
        }
    }

    fun addEventListener(eventId: String, listener: EventUpdateListener) {
        // compute is atomic per key, so concurrent adds for one id keep every listener; adding the
        // same listener twice makes it notified twice.
        eventListeners.compute(eventId) { _, list -> (list ?: CopyOnWriteArrayList()).apply { add(listener) } }
    }

    fun getEventById(eventId: String?): Event? {
        return if (eventId == null) null else eventsSubscriptions[eventId]?.event
    }

    // Subscribe/unsubscribe requests are executed in order on a dedicated thread
    private fun startSubscriptionsRunnable(): SerialTaskRunner {
        val runner = SerialTaskRunner()
        Thread(runner, "event_subscriptions").start()
        return runner
    }

    fun newSubscriptionBuilder(eventId: String): SubscriptionBuilder {
        return SubscriptionBuilder(eventId)
    }

    fun notifyEventUpdated(event: Event) {
        eventListeners[event.id]?.forEach {
            it.onEvent(event)
        }
    }

    fun removeEventListener(eventId: String, listener: EventUpdateListener) {
        eventListeners.computeIfPresent(eventId) { _, listeners ->
            listeners.remove(listener)
            // Returning null makes computeIfPresent remove the key, so no empty list stays in the
            // map.
            if (listeners.isEmpty()) null else listeners
        }
    }

    fun resolveEvents(events: Collection<Event>): List<Event> {
        val result = mutableListOf<Event>()

        for (event in events) {
            // Order is kept: for input [a, b] where only b has a router, the result is [a, b's
            // router event].
            result.add(getEventById(event.id) ?: event)
        }

        return result
    }

    @Synchronized
    fun subscribe(event: Event, builder: SubscriptionBuilder): Event {
        // The key is builder.eventId, not event.id; when a router already exists, the given event
        // is ignored and the router's stored event is returned.
        val subscription = eventsSubscriptions.computeIfAbsent(builder.eventId) { EventMessageRouter(context, event) }
        subscription.subscribe(builder)
        return subscription.event
    }

    @Synchronized
    fun unsubscribe(builder: SubscriptionBuilder) {
        val eventSubscription = eventsSubscriptions[builder.eventId]
        // A missing router compares as null, not true, so nothing is removed.
        if (eventSubscription?.unsubscribe(builder) == true) {
            eventsSubscriptions.remove(builder.eventId)
        }
    }

    inner class SubscriptionBuilder(val eventId: String) {
        /**
         * Keys combine channel and arguments, so addMarket("m1") twice leaves one "MARKET_m1"
         * entry rather than two.
         */
        val subscriptions: MutableMap<String, Subscription> = HashMap()
        var listener: EventListener2? = null
            private set

        fun addForEvent(event: Event): SubscriptionBuilder {
            // Soccer gets only the FULL_DETAILS channel; other sports get EVENT, plus SCOREBOARD
            // unless the event has no scoreboard or hides it.
            if (event.sport === SportType.SOCCER) {
                addFullDetails()
            } else {
                addEvent()
                if (!event.isWithoutScoreboard && !event.isScoreboardHidden) {
                    addScoreboard()
                }
            }
            return this
        }

        fun addForEventWithAttributes(event: Event): SubscriptionBuilder {
            addForEvent(event)
            addAttributes()
            return this
        }

        fun addEvent(): SubscriptionBuilder {
            subscriptions["EVENT"] = Subscription(PushChannelType.EVENT, eventId)
            return this
        }

        fun addAttributes(): SubscriptionBuilder {
            subscriptions["ATTRIBUTES"] = Subscription(PushChannelType.ATTRIBUTES, eventId)
            return this
        }

        fun addFullDetails(): SubscriptionBuilder {
            subscriptions["FULL_DETAILS"] = Subscription(PushChannelType.FULL_DETAILS, eventId)
            return this
        }

        fun setListener(listener: EventListener2): SubscriptionBuilder {
            this.listener = listener
            return this
        }

        fun addMarket(marketId: String): SubscriptionBuilder {
            subscriptions["MARKET_$marketId"] = Subscription(PushChannelType.MARKET, eventId, marketId)
            return this
        }

        fun addMarkets(): SubscriptionBuilder {
            subscriptions["MARKETS"] = Subscription(PushChannelType.MARKETS, eventId)
            return this
        }

        fun addPrepacks(locale: String): SubscriptionBuilder {
            subscriptions["PREPACKS_$locale"] = Subscription(PushChannelType.PREPACKS, eventId, locale)
            return this
        }

        fun addScoreboard(): SubscriptionBuilder {
            subscriptions["SCOREBOARD"] = Subscription(PushChannelType.SCOREBOARD, eventId)
            return this
        }

        fun addSelection(marketId: String, selectionId: String): SubscriptionBuilder {
            subscriptions["SELECTION_" + marketId + "_" + selectionId] = Subscription(PushChannelType.SELECTION, eventId, marketId, selectionId)
            return this
        }
    }

    inner class Subscription(private val type: PushChannelType, private val eventId: String, private vararg val args: String) {
        private var count = 0

        fun acquire() {
            // The request is only queued here and sent later on the runner thread, so acquire
            // returns before it goes out.
            subscriptionsRunnable.enqueue {
                sendSubscribeRequest(this)
            }

            ++count
        }

        /**
         * @return True if acquire count reached 0.
         */
        fun release(): Boolean {
            // An unsubscribe request is queued on every release, not only the last; after two
            // acquires, the first release returns false and the second true.
            subscriptionsRunnable.enqueue {
                sendUnsubscribeRequest(this)
            }

            --count
            return count == 0
        }

        private fun sendSubscribeRequest(sub: Subscription) {
            // run makes the Subscription the receiver for type, eventId and args, and the manager
            // is passed as listener so pushed messages come back to accept.
            sub.run {
                context.webSocketClient
                        .getMessageHandler()
                        .subscribe(this@EventSubscriptionManager, setOf(type), eventId, *args)
            }
        }

        private fun sendUnsubscribeRequest(sub: Subscription) {
            sub.run {
                context.webSocketClient
                        .getMessageHandler()
                        .unsubscribe(this@EventSubscriptionManager, setOf(type), eventId, *args)
            }
        }
    }

    interface EventUpdateListener {
        fun onEvent(event: Event)
        fun onEventMessage(event: Event, message: PushEventMessage)
    }

    private class SerialTaskRunner(private val queue: BlockingQueue<Runnable> = LinkedBlockingQueue()) : Runnable {

        /**
         * The default LinkedBlockingQueue is unbounded, so put does not wait for space.
         */
        fun enqueue(runnable: Runnable) = queue.put(runnable)

        override fun run() {
            // The loop has no exit, so the thread keeps waiting for tasks for the rest of its
            // life.
            while (true) {
                // take blocks until a task is queued, so the thread stays idle between requests.
                val task = queue.take()
                try {
                    task.run()
                } catch (e: Exception) {
                    // A failed request must not stop the requests queued after it.
                }
            }
        }
    }
}
