package app.storage

import android.content.Intent
import android.net.Uri
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.JsonObject
import ni.A_2
import ni.i_2

class DeepLinkTracker(val analytics: Analytics) {
    fun buildProperties(referrer: String?, uri: Uri?): JsonObject {
        val builder = A_2()

        referrer?.let { i_2.d(builder, "referrer", it) }
        uri?.let {
            // queryParameterNames throws on opaque URIs such as "mailto:x", so only hierarchical
            // URIs are scanned; the full url is still recorded below.
            if (it.isHierarchical) {
                it.queryParameterNames.forEach { key ->
                    it.getQueryParameter(key)?.takeIf { v -> v.trim().isNotEmpty() }
                        ?.let { value -> i_2.d(builder, key, value) }
                }
            }
            i_2.d(builder, "url", it.toString())
        }

        return builder.a()
    }

    fun trackDeepLink(referrer: String?, intent: Intent?) {
        // Only intents that carry a data URI are tracked; a null intent or data sends nothing.
        intent?.data?.let {
            analytics.track("Deep Link Opened", buildProperties(referrer, it))
        }
    }
}
