package app.analytics.filter

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import sd.e_2

class DestinationFilterPlugin : e_2 {
    /**
     * Duplicate keys are stored once, and iteration runs over a snapshot, so keys can be added or
     * removed while an event is being enriched.
     */
    val destinationKeys: CopyOnWriteArraySet<String> = CopyOnWriteArraySet<String>()

    override val type: e_2.b_2 = e_2.b_2.Enrichment

    override lateinit var analytics: Analytics

    // Records the filter version and the active destination keys under the event's plugins context.
    override fun execute(event: BaseEvent): BaseEvent? {
        val schemaPayload = buildJsonObject {
            put("version", "1.2.1")
            putJsonArray("active") {
                // An empty set still writes an empty "active" array.
                destinationKeys.forEach { dest ->
                    this.add(dest)
                }
            }
        }
        wd.e_2.c(event, "plugins", "destination-filters", schemaPayload)
        return super.execute(event)
    }
}
