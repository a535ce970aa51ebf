/*
 * Builds and executes a POST that uploads a batch of events as JSON. Device, session and sequence
 * identifiers go in the query parameters, and client metadata goes in the headers. The body wraps
 * the events under version 2, using one Gson instance held in the companion.
 */
package norlavo

import com.google.gson.Gson
import java.nio.charset.Charset

internal class UploadRequestFactory(private val logger: LoggerWrapper) {
    fun buildRequest(
        serverUrl: String,
        apiKey: String,
        deviceId: String,
        sessionId: Long,
        seqNumber: Int,
        events: List<*>,
        diagnosticsStr: String,
        packageName: String,
        library: String,
        sampleRate: Number
    ): SimpleUrlResponse {
        val params = listOf(
            QueryParam("device_id", deviceId),
            QueryParam("session_id", sessionId.toString()),
            QueryParam("seq_number", seqNumber.toString()),
            QueryParam("mobile_translation", "false")
        )
        val body = gson.toJson(mapOf("version" to 2, "events" to events))

        // The diagnostics string is UTF-8 encoded and Base64 encoded with NO_WRAP, so the header
        // value stays on one line; HTTP header values cannot contain line breaks.
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Accept" to "*/*",
            "Authorization" to "Bearer $apiKey",
            "X-Client-Version" to 2.toString(),
            "X-Client-Bundle-Id" to packageName,
            "X-Client-Sample-Rate" to sampleRate.toString(),
            "X-Client-Library" to library,
            "X-Client-Platform" to "Android",
            "X-Client-Diagnostics" to String(android.util.Base64.encode(diagnosticsStr.toByteArray(Charset.forName("UTF-8")),  android.util.Base64.NO_WRAP), Charsets.UTF_8)
        )

        return HttpRequest(
            method = "POST",
            url = serverUrl,
            body = body,
            headers = headers,
            queryParams = params,
            logger = logger
        ).execute()
    }

    private companion object {
        private val gson = Gson()
    }
}
