// Stand-in for Amplitude Session Replay (com.amplitude:session-replay-android), which no registry
// serves: only what norlavo calls.
package com.amplitude.android.sessionreplay

import com.google.gson.Gson
import norlavo.MetricsPayload

/**
 * Collects errors met while recording, sent along with the next upload and then cleared.
 */
object Diagnostics {
    private var payload = MetricsPayload()

    /** Records a named error raised in source. */
    @Synchronized
    fun trackError(name: String, source: String) {
        payload.errorMessages.add("$source: $name")
    }

    /** Records an error thrown in source, by its class and message. */
    @Synchronized
    fun trackError(error: Throwable, source: String) {
        payload.errorMessages.add("$source: ${error.javaClass.simpleName}: ${error.message}")
    }

    /** Serializes what was collected and starts a new, empty collection. */
    @Synchronized
    fun toJsonAndClear(gson: Gson): String {
        val json = gson.toJson(payload)
        payload = MetricsPayload()
        return json
    }
}
