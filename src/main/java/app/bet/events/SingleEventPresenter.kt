/*
 * Variant of MevEventsPresenter that subscribes to an event and to every selection of all its
 * markets, instead of to the event and its markets. withSelections and unsubscribeEvent both go
 * through buildSubscription. A release therefore matches what was subscribed, as long as the
 * event's markets and selections are unchanged between the two calls.
 */
package app.bet.events

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.events.EventSubscriptionManager

class SingleEventPresenter constructor(context: ClientContext, desc: PageDescriptor) : MevEventsPresenter(context, desc) {
    override fun withSelections(event: Event): Event {
        return mClientContext.getEvents().subscribe(event, buildSubscription(event))
    }

    override fun unsubscribeEvent(event: Event) {
        mClientContext.getEvents().unsubscribe(buildSubscription(event))
    }

    // Subscribes to the event and to each of its selections individually
    fun buildSubscription(event: Event): EventSubscriptionManager.SubscriptionBuilder {
        val builder: EventSubscriptionManager.SubscriptionBuilder = mClientContext.getEvents().newSubscriptionBuilder(event.getId())
            .setListener(this)
            .addEvent()
        // An event with no markets yields a subscription to the event alone.
        for (market in event.getMarkets()) {
            for (selection in market.getSelectionsArray()) {
                builder.addSelection(market.getId(), selection.getId())
            }
        }
        return builder
    }
}
