/*
 * Sends stored session replay batches to the replay server and tracks how many bytes are uploaded
 * per day for the bandwidth throttler. flush pushes a trigger onto the unlimited uriChannel, which
 * the upload job consumes. sendBatch checks capture, opt-out and sampling, builds the request
 * through the server object and updates the daily count. handleResponse clears a stored batch on
 * HTTP 200 and keeps it otherwise. pendingDataItems is shared with the upload job, which treats a
 * non-empty list as a pass in progress and resets it afterwards.
 */
package norlavo

import com.amplitude.android.sessionreplay.Diagnostics
import com.amplitude.android.sessionreplay.SessionReplay
import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel

/**
 * Handles the upload of session replay data to the session replay server.
 */
internal class NorlaVoUploader(
    private val plugin: SessionReplay,
    val storage: ReplaySequenceStorage,
    val norlaVoDispatchers: NorlaVoDispatchers,
    val logger: LoggerWrapper,
    val bandwidthThrottler: UploadHistory
) {
    /**
     * Keys of stored batches awaiting upload; UploadJob drops new triggers while this is
     * non-empty.
     */
    var pendingDataItems = emptyList<String>()
    var paused = false
    var flushEnabled = true
    var flushScheduled = false
    private val pendingUpload = AtomicInteger(0)

    private val timerId = AtomicInteger(1)

    private var isDisabled = false
    private var isClosed = false

    val dataChannel: Channel<String> = Channel(Channel.UNLIMITED)
    val uriChannel: Channel<String> = Channel(Channel.UNLIMITED)

    init {
        // Handle terminated application
        Runtime.getRuntime().addShutdownHook(SessionFlushThread(this))
    }

    fun sendBatch(
        dataItems: List<String>,
        uri: String
    ): SimpleUrlResponse {
        // Each early return uses code 4, which is not HTTP 200, so handleResponse keeps the stored
        // data for later.
        if (!plugin.captureEnabled) {
            return SimpleUrlResponse(4, "Session replay is disabled")
        }

        if (plugin.optOut) {
            return SimpleUrlResponse(4, "Session is opted out")
        }

        // The uri must end in "-<sessionId>-<sequenceId>"; for "replay-42-7" this gives sessionId
        // 42 and sequenceId 7. A uri without a dash, or with a non-numeric tail, throws here
        // before any request is built.
        val segments = uri.split("-")
        val size = segments.size
        val sessionId = segments[size - 2].toLong()
        val sequenceId = segments[size - 1].toInt()

        if (!plugin.sampler.isSampled(sessionId)) {
            return SimpleUrlResponse(4, "Session not in sample")
        }

        // Diagnostics are read and cleared in one call; if serialization fails, the error is
        // logged and an empty string is sent so the upload still goes ahead.
        val diagnostics = try {
            Diagnostics.toJsonAndClear(plugin.gson)
        } catch (error: Throwable) {
            plugin.norlaVoLogger.logError(error, SerializationErrorMessage(error))
            ""
        }

        plugin.norlaVoLogger.logDebugLazy(
            UploadingEventsMessage(dataItems)
        )

        if (plugin.internalOptions.logPayloads) {
            plugin.logger?.debug(plugin.prettyGson.toJson(dataItems))
        }

        val serverUrl = SessionReplay.getServerUrl(plugin, plugin.serverZone)

        val response = plugin.norlaVoServer.buildRequest(
            serverUrl,
            plugin.apiKey,
            plugin.deviceId,
            sessionId,
            sequenceId,
            dataItems,
            diagnostics,
            plugin.context.packageName,
            plugin.library,
            plugin.sampleRate
        )

        val responseBytes = response.bytesUploaded
        // Track the uploaded amount for the bandwidth throttler
        val throttler = plugin.bandwidthThrottler
        // The counter grows by response.bytesUploaded, and zero leaves it untouched. On a new day the
        // count restarts from this value and is saved as "<today>|<count>", for example
        // "<today>|1500".
        if (throttler.enabled && responseBytes != 0) {
            val today = UploadHistory.DATE_FORMAT.format(Date())
            if (throttler.lastUploadDate != today) {
                throttler.uploadCount = responseBytes
            } else {
                throttler.uploadCount += responseBytes
            }
            throttler.storage.saveString("upload-history", "$today|${throttler.uploadCount}")
        }
        plugin.norlaVoLogger.logDebugLazy(UploadedEventsMessage(dataItems, response))

        return response
    }

    /**
     * Signals the upload job; the value sent is only a trigger, the job picks the stored files.
     */
    fun flush() {
        // With no current file key stored, the trigger is an empty string; trySend on an UNLIMITED
        // channel does not suspend.
        uriChannel.trySend(storage.prefs.getString(PersistentStorage.DEFAULT_CURRENT_FILE_URI_KEY, null) ?: "")
    }

    suspend fun handleResponse(
        response: SimpleUrlResponse,
        uri: String
    ) {
        if (response.code == HttpURLConnection.HTTP_OK) {
            // On HTTP 200, ClearSessionCoroutine removes the batch on the uploader's dispatcher
            // context, and await makes the caller wait so the next batch starts only after the
            // clear finishes.
            norlaVoDispatchers.scope.async(norlaVoDispatchers.context) {
                ClearSessionCoroutine(this@NorlaVoUploader, uri, null).invokeSuspend(Unit)
            }.await()
        } else {
            // Any other code, including the 4 returned by sendBatch's checks, leaves the data in
            // place for a later attempt.
            logger.error("Error response: ${response.code}. Keeping data block for next upload attempt.")
        }
    }
}
