/*
 * Default extension members on AlertsSubscriptions that keep no state. Reads return an empty map,
 * zero, null or a HappeningSettings built on an empty map. The mutating calls, such as
 * updateSubscriptions, the listener calls, applySettings, reset and subscribe, return without
 * doing anything.
 */
package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.user.HappeningSettings

val AlertsSubscriptions.subscriptions : Map<*, *>
    get() = emptyMap<Any, Any>()

fun AlertsSubscriptions.updateSubscriptions(subscriptions: Map<*, *>) {}

fun AlertsSubscriptions.addListener(listener: AlertsSubscriptions.Listener) {}

fun AlertsSubscriptions.removeListener(listener: AlertsSubscriptions.Listener) {}

val AlertsSubscriptions.count: Int
    get() = 0

/**
 * Because findSubscription returns null for every input, this is false for any event and sport id.
 */
fun AlertsSubscriptions.hasSubscription(eventId: String, sportId: String): Boolean = findSubscription(eventId, sportId) != null

fun AlertsSubscriptions.findSubscription(eventId: String, sportId: String) : AlertsSubscriptions.Subscription? = null

fun AlertsSubscriptions.getDefaultHappenings(coverage: AlertsSubscriptions.Coverage = AlertsSubscriptions.Coverage.FULL) : Map<*, *> = emptyMap<Any, Any>()

fun AlertsSubscriptions.getSettings(context: ClientContext): HappeningSettings = HappeningSettings(context, emptyMap())

fun AlertsSubscriptions.applySettings(settings: HappeningSettings) {}

fun AlertsSubscriptions.reset() {}

fun AlertsSubscriptions.subscribe(newSubscriptions: List<*>, timeout: Long = 1000L) {}
