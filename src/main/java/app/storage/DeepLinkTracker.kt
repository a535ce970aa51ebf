/*
 * Tracks a "Deep Link Opened" analytics event whose properties come from the referrer, the link's
 * query parameters and its full URL.
 */
package app.storage

import android.content.Intent
import android.net.Uri
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class DeepLinkTracker(val analytics: Analytics) {
    fun buildProperties(referrer: String?, uri: Uri?): JsonObject = buildJsonObject {
        referrer?.let { put("referrer", it) }
        uri?.let {
            // Only hierarchical URIs expose query parameters, and values that are blank after
            // trimming are dropped.
            if (it.isHierarchical) {
                it.queryParameterNames.forEach { key ->
                    it.getQueryParameter(key)?.takeIf { v -> v.trim().isNotEmpty() }
                        ?.let { value -> put(key, value) }
                }
            }
            // This is put last, so it replaces any query parameter that is also named url.
            put("url", it.toString())
        }
    }

    fun trackDeepLink(referrer: String?, intent: Intent?) {
        intent?.data?.let {
            analytics.track("Deep Link Opened", buildProperties(referrer, it))
        }
    }
}
