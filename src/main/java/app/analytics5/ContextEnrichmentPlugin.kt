/*
 * Keeps the analytics instance's stored user identity and its events in step before later plugins
 * see them: identify events overwrite the stored userId, anonymousId and traits, alias events
 * overwrite only the anonymousId, and every other event has the stored ids written onto it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.analytics5

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.EventType
import com.segment.analytics.kotlin.core.IdentifyEvent
import com.segment.analytics.kotlin.core.platform.EventPlugin
import com.segment.analytics.kotlin.core.platform.Plugin

class ContextEnrichmentPlugin : EventPlugin {
    /**
     * Before-type plugins run ahead of enrichment and destination plugins, so the stamped ids
     * reach them.
     */
    override val type: Plugin.Type = Plugin.Type.Before
    override lateinit var analytics: Analytics

    // Identify and alias events update the stored identity; every other event gets it stamped on
    override fun execute(event: BaseEvent): BaseEvent {
        when (event.type) {
            EventType.Identify -> {
                analytics.userInfo.userId = event.userId
                analytics.userInfo.anonymousId = event.anonymousId
                // The cast relies on type reporting Identify only for IdentifyEvent instances.
                analytics.userInfo.traits = (event as IdentifyEvent).traits
            }
            EventType.Alias -> {
                analytics.userInfo.anonymousId = event.anonymousId
            }
            else -> {
                // A null stored id leaves the event's own value untouched rather than clearing it.
                if (analytics.userInfo.userId != null) {
                    event.userId = analytics.userInfo.userId.toString()
                }
                if (analytics.userInfo.anonymousId != null) {
                    event.anonymousId = analytics.userInfo.anonymousId.toString()
                }
            }
        }
        return event
    }
}
