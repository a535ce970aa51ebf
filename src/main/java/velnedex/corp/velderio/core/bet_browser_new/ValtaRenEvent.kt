/*
 * Defines a closed set of events, all but the layout change carrying an Event, so an exhaustive
 * `when` over ValtaRenEvent needs no else branch.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.bean.Event

sealed interface ValtaRenEvent {

    data class EventAdded(val event: Event) : ValtaRenEvent

    data class EventUpdated(val event: Event) : ValtaRenEvent

    data class EventRemoved(val event: Event) : ValtaRenEvent

    data class CouponEventUpdated(val event: Event) : ValtaRenEvent

    data class MarketAdded(val event: Event) : ValtaRenEvent

    data class MarketRemoved(val event: Event) : ValtaRenEvent

    /**
     * The only case that carries a league id alongside its event.
     */
    data class OutrightSelected(val leagueId: String, val event: Event) : ValtaRenEvent

    /**
     * Has no payload, so all uses share this one instance.
     */
    data object MarketLayoutChanged : ValtaRenEvent
}
