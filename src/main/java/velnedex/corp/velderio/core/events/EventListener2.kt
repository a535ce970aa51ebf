/*
 * Receives each applied push message with its event; the default implementation does nothing.
 */
package velnedex.corp.velderio.core.events

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.network.ws.PushEventMessage

interface EventListener2{
    fun onEventMessage(message: PushEventMessage, event: Event){}
}
