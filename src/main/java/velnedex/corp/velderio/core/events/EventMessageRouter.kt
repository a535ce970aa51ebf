/*
 * Applies push messages to one shared Event and passes them on to listeners. handleMessage picks
 * an apply method from the message's channel type, then marks the event updated and calls every
 * registered listener. Each apply method is synchronized on the router, so mutations through this
 * router do not interleave, while listener notification runs outside that lock. subscribe and
 * unsubscribe maintain subscriptions keyed by bucket id, plus the listener list. unsubscribe
 * reports when no subscriptions remain.
 */
package velnedex.corp.velderio.core.events

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard
import velnedex.corp.velderio.core.bet_browser.LinkListUtils
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushOperation
import app.live.LeaderBoard
import app.live.LiveSummary
import app.permission.CollectionUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EventMessageRouter(
    private val context: ClientContext,
    val event: Event
) {
    /**
     * A concurrent map holding one subscription per bucket id. The first subscription stored for a
     * key is the one kept.
     */
    private val subscriptions: MutableMap<String, EventSubscriptionManager.Subscription>
    /**
     * A copy-on-write list, so the loop in handleMessage walks a snapshot even if listeners are
     * added or removed meanwhile.
     */
    private val listeners: MutableList<EventListener2>

    init {
        this.subscriptions = ConcurrentHashMap<String, EventSubscriptionManager.Subscription>()
        this.listeners = CopyOnWriteArrayList<EventListener2>()
    }

    /**
     * The operation is ignored here: every ATTRIBUTES message copies its fields into the event.
     */
    @Synchronized
    fun applyMessageEvent(operation: PushOperation, messageEvent: Event, myEvent: Event) {
        myEvent.updateFrom(messageEvent)
    }

    /**
     * INITIAL, UPDATE and ADD apply the data and clear the removed flag. REMOVE only flags the
     * event and keeps its data. Other operations are ignored.
     */
    @Synchronized
    fun applyEventOperation(operation: PushOperation, messageEvent: Event, myEvent: Event) {
        when (operation) {
            PushOperation.INITIAL, PushOperation.UPDATE, PushOperation.ADD -> {
                myEvent.applyUpdate(this.context, messageEvent)
                myEvent.setRemoved(false)
            }

            PushOperation.REMOVE -> myEvent.setRemoved(true)
            else -> {}
        }
    }

    @Synchronized
    fun applyLiveSummary(liveSummary: LiveSummary?, myEvent: Event) {
        myEvent.setLiveSummary(liveSummary)
    }

    /**
     * INITIAL replaces the whole list only on the MARKETS channel; on MARKET it adds each market.
     * A REMOVE with an empty list clears all markets, while a REMOVE with entries removes just
     * those.
     */
    @Synchronized
    fun applyMarkets(
        type: PushChannelType,
        operation: PushOperation,
        result: List<Market>,
        myEvent: Event
    ) {
        when (operation) {
            PushOperation.INITIAL -> if (type == PushChannelType.MARKETS) {
                myEvent.setMarkets(result)
            } else {
                for (market in result) {
                    myEvent.addMarket(market)
                }
            }

            PushOperation.UPDATE, PushOperation.ADD -> for (market in result) {
                myEvent.addMarket(market)
            }

            PushOperation.REMOVE -> if (result.isEmpty()) {
                myEvent.setMarkets(mutableListOf<Market>())
            } else {
                for (market in result) {
                    myEvent.removeMarket(market)
                }
            }

            else -> {}
        }
    }

    @Synchronized
    fun applyAccas(operation: PushOperation, messageEvent: Event, myEvent: Event) {
        // Messages without a jalvedor are ignored for every operation.
        val pushed = messageEvent.getJalvedor() ?: return
        when (operation) {
            // An INITIAL message keeps the existing jalvedor object and only replaces its accas.
            PushOperation.INITIAL -> if (myEvent.getJalvedor() == null) {
                myEvent.setJalvedor(pushed)
            } else {
                myEvent.getJalvedor().setAccas(pushed.getAccas())
            }

            PushOperation.UPDATE, PushOperation.ADD -> mergeAccas(myEvent, pushed)
            PushOperation.REMOVE -> {
                val pushedList: List<Jalvedor2.Acca> = pushed.getAccas()
                if (!pushedList.isEmpty()) {
                    val list = myEvent.getJalvedor()?.getAccas()
                    if (list != null) {
                        // keep only the accas that are not in the removed set
                        val newList = mutableListOf<Jalvedor2.Acca>()
                        // Removal matches by id. For example, existing A, B, C with pushed B
                        // leaves A, C.
                        eventAcca@ for (myAcca in list) {
                            for (pushedAcca in pushedList) {
                                if (myAcca.getId() == pushedAcca.getId()) {
                                    continue@eventAcca
                                }
                            }
                            newList.add(myAcca)
                        }
                        myEvent.getJalvedor()?.setAccas(newList)
                    }
                } else {
                    // An empty REMOVE payload clears every acca but keeps the jalvedor object.
                    myEvent.getJalvedor()?.setAccas(emptyList())
                }
            }

            else -> {}
        }
    }

    /**
     * REMOVE only flags the current scoreboard and never clears it. Other operations with a null
     * result leave the current scoreboard as it is.
     */
    @Synchronized
    fun applyScoreboard(
        operation: PushOperation,
        result: Scoreboard<out LeaderBoard?>?,
        myEvent: Event
    ) {
        if (operation == PushOperation.REMOVE) {
            if (myEvent.getScoreboard() != null && !myEvent.isScoreboardRemoved()) {
                myEvent.getScoreboard()!!.setRemoved(true)
            }
        } else if (result != null) {
            // The pushed scoreboard replaces the old one and is marked not removed, which revives
            // a previously removed state.
            myEvent.setScoreboard(result)
            result.setRemoved(false)
        }
    }

    @Synchronized
    fun applyMarket(
        operation: PushOperation,
        market: Market,
        selection: Selection,
        myEvent: Event
    ) {
        val subscriptionMarket: Market? = myEvent.getMarketById(market.getId())
        if (subscriptionMarket != null) {
            // updates apply only when newer, unless removing or the feed is stale
            if (operation == PushOperation.REMOVE || myEvent.getFeedInfo().isStale() || market.getVersion() > subscriptionMarket.getVersion()) {
                // States are copied first, and for REMOVE only the states and the selection
                // removal are applied.
                LinkListUtils.copyStatesFrom(subscriptionMarket, market)
                if (operation != PushOperation.REMOVE) {
                    subscriptionMarket.copyFrom(market)
                }
                when (operation) {
                    PushOperation.INITIAL, PushOperation.UPDATE, PushOperation.ADD -> subscriptionMarket.addSelection(
                        selection,
                        myEvent.getFeedInfo()
                    )

                    PushOperation.REMOVE -> subscriptionMarket.removeSelection(selection)
                    else -> {}
                }
            }
        } else if (operation != PushOperation.REMOVE) {
            market.resetVersion()
            myEvent.addMarket(market)
        }
    }

    /**
     * REMOVE clears the statistics. The other listed operations store the payload even when it is
     * null.
     */
    @Synchronized
    fun applyStatistics(
        operation: PushOperation,
        statistics: Event.Statistics?,
        myEvent: Event
    ) {
        when (operation) {
            PushOperation.INITIAL, PushOperation.UPDATE, PushOperation.ADD -> myEvent.setStatistics(statistics)
            PushOperation.REMOVE -> myEvent.setStatistics(null)
            else -> {}
        }
    }

    /**
     * Not synchronized itself; it relies on applyAccas holding the lock. Pushed accas replace
     * same-id entries in place and otherwise go to the end. For example, [A1, B1] merged with [B2,
     * C] gives [A1, B2, C].
     */
    fun mergeAccas(myEvent: Event, pushedAccas: Jalvedor2) {
        val jalvedor = myEvent.getJalvedor()
        if (jalvedor == null) {
            // With no jalvedor yet, the pushed object itself is adopted.
            myEvent.setJalvedor(pushedAccas)
            return
        }
        // Edits a copy and then sets it, rather than changing the current list in place.
        val myAccas = ArrayList<Jalvedor2.Acca>(jalvedor.getAccas())
        for (pushed in pushedAccas.getAccas()) {
            val position: Int = myAccas.indexOfFirst { item -> item.getId() == pushed.getId() }
            if (position != -1) {
                myAccas.set(position, pushed)
            } else {
                myAccas.add(pushed)
            }
        }
        jalvedor.setAccas(myAccas)
    }

    fun handleMessage(eventMessage: PushEventMessage) {
        val messageEvent = eventMessage.getEvent()
        val operation = eventMessage.getOperation()
        val type = eventMessage.getType()

        when (type) {
            PushChannelType.EVENT -> applyEventOperation(
                operation!!,
                messageEvent!!,
                this.event
            )

            PushChannelType.ATTRIBUTES -> applyMessageEvent(
                operation!!,
                messageEvent!!,
                this.event
            )

            PushChannelType.LIVE_SUMMARY -> applyLiveSummary(
                messageEvent.getLiveSummary(),
                this.event
            )

            PushChannelType.MARKETS, PushChannelType.MARKET -> applyMarkets(
                type,
                operation!!,
                messageEvent.getMarkets(),
                this.event
            )

            // REPLACED_BY messages are skipped. Otherwise only the first market and its first
            // selection are applied.
            PushChannelType.SELECTION -> if (!PushOperation.REPLACED_BY.equals(operation)) {
                val messageMarket = messageEvent.getMarkets().get(0)
                val messageSelection: Selection =
                    messageMarket.selectionsArray.get(0)
                applyMarket(operation!!, messageMarket!!, messageSelection, this.event)
            }

            PushChannelType.PREPACKS -> applyAccas(
                operation!!,
                messageEvent!!,
                this.event
            )

            PushChannelType.SCOREBOARD -> applyScoreboard(
                operation!!,
                messageEvent.getScoreboard(),
                this.event
            )

            PushChannelType.STATISTIC -> applyStatistics(
                operation!!,
                messageEvent.getStatistics(),
                this.event
            )

            // The three steps take the lock separately, so another message can run between them.
            PushChannelType.FULL_DETAILS -> {
                applyEventOperation(operation!!, messageEvent!!, this.event)
                applyScoreboard(operation, messageEvent.getScoreboard(), this.event)
                applyStatistics(operation, messageEvent.getStatistics(), this.event)
            }

            else -> {}
        }
        // Notification happens for every channel type, including ones that changed nothing.
        event.notifyUpdated()
        for (listener in listeners) {
            listener.onEventMessage(eventMessage, this.event)
        }
    }

    /**
     * getOrCompute keeps an existing subscription for the key and ignores the builder's instance,
     * but acquire is called either way. A listener already registered is added again and is then
     * notified twice per message.
     */
    fun subscribe(subscriptionBuilder: EventSubscriptionManager.SubscriptionBuilder) {
        for (bucket in subscriptionBuilder.subscriptions.entries) {
            val subscription = bucket.value
            CollectionUtils.getOrCompute(subscriptions, bucket.key) { _ -> subscription }
                .acquire()
        }
        if (subscriptionBuilder.listener != null) {
            listeners.add(subscriptionBuilder.listener!!)
        }
    }

    /**
     * Unknown bucket ids are skipped, and an entry is dropped only when release returns true. The
     * result is true once no subscriptions remain, even if listeners are still registered.
     */
    fun unsubscribe(subscriptionBuilder: EventSubscriptionManager.SubscriptionBuilder): Boolean {
        for (bucketId in subscriptionBuilder.subscriptions.keys) {
            val bucket = subscriptions.get(bucketId)
            if (bucket != null && bucket.release()) {
                subscriptions.remove(bucketId)
            }
        }
        if (subscriptionBuilder.listener != null) {
            listeners.remove(subscriptionBuilder.listener!!)
        }
        return subscriptions.isEmpty()
    }
}
