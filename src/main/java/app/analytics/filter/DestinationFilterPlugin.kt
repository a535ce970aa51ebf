/*
 * Enrichment plugin that writes a fixed version string and the current destination keys into each
 * event's context under "plugins" as "destination-filters", keeping any other entries already
 * under "plugins".
 */
package app.analytics.filter

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import com.segment.analytics.kotlin.core.platform.Plugin
import kotlinx.serialization.json.JsonObject

class DestinationFilterPlugin : Plugin {
    /**
     * Iteration reads a snapshot in insertion order, so keys added mid-build are left out and
     * duplicate keys never appear.
     */
    val destinationKeys: CopyOnWriteArraySet<String> = CopyOnWriteArraySet<String>()

    override val type: Plugin.Type = Plugin.Type.Enrichment

    override lateinit var analytics: Analytics

    // Records the filter version and the active destination keys under the event's plugins context.
    override fun execute(event: BaseEvent): BaseEvent? {
        val schemaPayload = buildJsonObject {
            put("version", "1.2.1")
            putJsonArray("active") {
                destinationKeys.forEach { dest ->
                    this.add(dest)
                }
            }
        }
        val context = event.context.toMutableMap()
        // A missing or non-object "plugins" value becomes an empty map.
        val plugins = (context["plugins"] as? JsonObject)?.toMutableMap() ?: mutableMapOf()
        plugins["destination-filters"] = schemaPayload
        context["plugins"] = JsonObject(plugins)
        // JsonObject is read-only, so the context is rebuilt and then assigned back onto the same
        // event.
        event.context = JsonObject(context)
        return super.execute(event)
    }
}
