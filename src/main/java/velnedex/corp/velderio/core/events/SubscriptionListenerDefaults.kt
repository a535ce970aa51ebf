package velnedex.corp.velderio.core.events

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.network.ws.PushEventMessage

/**
 * Default reactions of an EventUpdateListener, for listeners that take no action on a given
 * update: the subscription itself already keeps the event current.
 */
object SubscriptionListenerDefaults {
    @JvmStatic
    fun onSubscriptionEvent(listener: EventSubscriptionManager.EventUpdateListener, event: Event) {
    }

    @JvmStatic
    fun onSubscriptionMessage(listener: EventSubscriptionManager.EventUpdateListener, event: Event, message: PushEventMessage) {
    }
}
