/*
 * Performs one blocking HTTP request and packs the outcome into a SimpleUrlResponse. execute gets
 * a connection from createConnection, which adds query parameters, method, timeouts and headers
 * and wraps it with Firebase Performance instrumentation. It then writes the UTF-8 body if there
 * is one and fills in the sent byte count, status code and body text, the last via
 * readResponseBody. Any throwable is logged, not rethrown, so the caller always gets a response
 * object whose unreached fields keep the values set at construction, and the connection is
 * disconnected in every case.
 */
package norlavo

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class HttpRequest(
    private val method: String,
    private val url: String,
    private val body: String?,
    private val headers: Map<String, String>,
    private val queryParams: List<QueryParam>,
    private val logger: LoggerWrapper,
) {
    /**
     * Executes an HTTP request based on the current configuration
     * Returns a SimpleUrlResponse with the result
     */
    fun execute(): SimpleUrlResponse {
        // Created before the try so that a failure at any step still returns this object, keeping
        // the fields set before the failure.
        val response = SimpleUrlResponse(null, 3)
        var conn: HttpURLConnection? = null
        try {
            // Create connection
            conn = createConnection(url, headers, queryParams)

            // A null body counts as empty, giving zero bytes.
            val postData =
                body?.toByteArray(Charsets.UTF_8) ?: byteArrayOf()
            // With no bytes, the output stream is never opened.
            if (postData.isNotEmpty()) {
                // use closes the stream after the flush, which completes the request body before
                // the status is read.
                conn.outputStream.use { os ->
                    os.write(postData)
                    os.flush()
                }
            }

            // bytesUploaded stores the number of body bytes sent, e.g. 5 for "hello", 0 with no body.
            response.bytesUploaded = postData.size
            // Reading responseCode sends the request if it has not been sent yet and waits for the
            // status line, bounded by readTimeout.
            response.code = conn.responseCode
            // readResponseBody catches its own failures, so this step only yields text, never an
            // exception.
            response.body = readResponseBody(conn)
        } catch (e: Throwable) {
            // The message is passed as a function object, so the text is built only if the logger
            // uses it.
            logger.logError(e, ExecuteErrorMessage(e))
        } finally {
            // conn stays null when createConnection throws, so the safe call skips disconnect in
            // that case.
            conn?.disconnect()
        }
        return response
    }

    /**
     * Read the response body from the connection
     */
    private fun readResponseBody(conn: HttpURLConnection): String =
        runCatching {
            // A 2xx status reads the normal stream; any other status reads errorStream, which is
            // null when the server sent no error body. For example, a 404 with no body yields
            // "Error: No stream available".
            val responseStream =
                if (conn.responseCode in 200..299) {
                    conn.inputStream // Success stream
                } else {
                    conn.errorStream
                        ?: ByteArrayInputStream("Error: No stream available".toByteArray(Charsets.UTF_8))
                }

            // Read the response body
            BufferedReader(InputStreamReader(responseStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { reader ->
                reader.readText()
            }
        }.getOrElse { e ->
            logger.logError(e, ResponseBodyErrorMessage())
            "Error: Unable to read response body"
        }

    /**
     * Builds and configures the connection without sending anything; the request goes out when
     * execute writes the body or reads the status.
     */
    private fun createConnection(
        targetUrl: String,
        headers: Map<String, String>,
        queryParams: List<QueryParam>,
    ): HttpURLConnection {
        // Build the URL with query parameters
        val urlBuilder = StringBuilder(targetUrl)
        // index decides the separator: "?" before the first parameter and "&" before each later
        // one, so a base B with a=1 and b=2 becomes B?a=1&b=2. Keys and values are appended as
        // given, without URL encoding.
        var index = 0

        queryParams.forEach { param ->
            val separator = if (index == 0) "?" else "&"
            urlBuilder.append("$separator${param.key}=${param.value}")
            index++
        }

        val url = URL(urlBuilder.toString())

        // The cast is needed because openConnection returns a plain URLConnection.
        val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
        conn.run {
            requestMethod = method
            // Output is enabled for every method except GET.
            doOutput = method != "GET"
            doInput = true
            connectTimeout = 15000 // 15 seconds timeout for the connection
            readTimeout = 201000 // 201 seconds timeout for reading the response

            // setRequestProperty replaces any earlier value for the same key, so each header name
            // is sent once with its map value.
            headers.forEach { (key, value) ->
                setRequestProperty(key, value)
            }
        }

        return conn
    }
}
