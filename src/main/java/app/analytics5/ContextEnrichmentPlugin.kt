package app.analytics5

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.EventType
import com.segment.analytics.kotlin.core.IdentifyEvent
import plugin.EventPlugin

/**
 * Runs as a Before plugin and mutates events in place rather than replacing them.
 */
class ContextEnrichmentPlugin : EventPlugin {
    override val type: EventPlugin.PluginType = EventPlugin.PluginType.Before
    override lateinit var analytics: Analytics

    // Identify and alias events update the stored identity; every other event gets it stamped on
    override fun execute(event: BaseEvent): BaseEvent {
        when (event.j()) {
            EventType.Identify -> {
                analytics.u().f(event.k())
                analytics.u().d(event.d())
                // The cast relies on j() reporting Identify only for IdentifyEvent instances.
                analytics.u().e((event as IdentifyEvent).t())
            }
            EventType.Alias -> {
                analytics.u().d(event.d())
            }
            else -> {
                // A null value leaves the event's own field untouched instead of overwriting it.
                if (analytics.u().c() != null) {
                    event.r(analytics.u().c().toString())
                }
                if (analytics.u().a() != null) {
                    event.m(analytics.u().a().toString())
                }
            }
        }
        return event
    }
}
