// Stand-in for Amplitude Session Replay (com.amplitude:session-replay-android), which no registry
// serves: only what norlavo calls. It hands the work on to norlavo's own recorder, storage and
// uploader.
package com.amplitude.android.sessionreplay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.amplitude.common.Logger
import com.amplitude.core.ServerZone
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import norlavo.AttachViewLog
import norlavo.ChildViewLookup
import norlavo.EventToJsonFunction
import norlavo.LoggerWrapper
import norlavo.NetworkListener
import norlavo.NodeDepthMapper
import norlavo.NorlaVoDispatchers
import norlavo.NorlaVoUploader
import norlavo.ReplayEvent
import norlavo.ReplaySequenceStorage
import norlavo.ReplayStorageHolder
import norlavo.SampleRateDecider
import norlavo.SchedulerFactory
import norlavo.StorageLimitEnforcer
import norlavo.UploadHistory
import norlavo.UploadJob
import norlavo.UploadRequestFactory
import norlavo.ViewListeners
import norlavo.ViewNode

/**
 * One recording: the session it belongs to, where its events are stored and where they are sent.
 *
 * @param serverUrls upload address per server zone, taken from the app's settings.
 */
class SessionReplay(
    val apiKey: String,
    internal val context: Context,
    val deviceId: String,
    var sessionId: Long,
    val sampleRate: Number,
    val serverZone: ServerZone,
    private val serverUrls: Map<ServerZone, String>,
    val library: String,
    val logger: Logger?,
    val storageLimitBytes: Long,
    val uploadLimitPerDay: Int,
    var optOut: Boolean = false,
    internal val internalOptions: InternalOptions = InternalOptions(),
) {
    /** Options meant for debugging the recorder itself. */
    class InternalOptions(val logPayloads: Boolean = false)

    internal val norlaVoLogger = LoggerWrapper(logger)
    internal val gson: Gson = Gson()
    internal val prettyGson: Gson = GsonBuilder().setPrettyPrinting().create()
    var captureEnabled: Boolean = true
    internal val sampler = SampleRateDecider(sampleRate)
    internal val packFn: (ReplayEvent) -> String? = EventToJsonFunction(this)
    @get:JvmName("getStorage")
    internal val storage = ReplaySequenceStorage(this, context, norlaVoLogger)
    internal val bandwidthThrottler = UploadHistory(uploadLimitPerDay, storage, norlaVoLogger)
    internal val norlaVoServer = UploadRequestFactory(norlaVoLogger)
    @get:JvmName("getReplayState")
    internal val replayState = ViewListeners()
    internal val snapshotSequence = AtomicLong(0)
    internal val backgroundProcessor: ExecutorService = SchedulerFactory()
    val startMutex = Mutex()
    var isStarted: Boolean = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val dispatchers = NorlaVoDispatchers(scope, Dispatchers.IO)
    private val uploader = NorlaVoUploader(this, storage, dispatchers, norlaVoLogger, bandwidthThrottler)
    private val networkListener = NetworkListener(context, norlaVoLogger)

    init {
        scope.launch { UploadJob(uploader).run() }
        networkListener.config = ReplayStorageHolder(this)
        networkListener.start()
    }

    /** The event as JSON, or null when it can't be serialized. */
    internal fun eventToJson(event: ReplayEvent): String? =
        try {
            gson.toJson(event)
        } catch (e: Throwable) {
            norlaVoLogger.error("Error serializing event: ${e.message}")
            null
        }

    /** Whether events of the current session are recorded now. */
    fun shouldRecord(): Boolean =
        isStarted && captureEnabled && !optOut && sessionId > 0 && sampler.isSampled(sessionId)

    /**
     * Writes the events to storage, then trims the storage to its size limit; events of a session
     * that has ended since they were captured are dropped.
     */
    internal fun storeEventsForSession(events: List<ReplayEvent>, sessionId: Long) {
        if (sessionId != this.sessionId || !shouldRecord()) return
        events.forEach { storage.writeEvent(it) }
        scope.launch(dispatchers.context) { StorageLimitEnforcer(this@SessionReplay).invoke(this) }
    }

    internal fun storeEventsForSessionInBackgroundQueue(events: List<ReplayEvent>) {
        val id = sessionId
        backgroundProcessor.submit { storeEventsForSession(events, id) }
    }

    /**
     * Starts recording the current session: its events are stored from now on. Holds the start
     * mutex, as stopping does, so a start and a stop don't interleave.
     */
    suspend fun start() {
        startMutex.withLock {
            isStarted = true
        }
    }

    /** Asks the uploader to send what is stored. */
    fun flush() {
        uploader.flush()
    }

    /** Stops capturing: views are let go and no more uploads are triggered by the network. */
    fun stopRecording() {
        synchronized(replayState) {
            replayState.running = false
        }
        ArrayList(replayState.attachedViews).forEach { replayState.unregisterView(it) }
        networkListener.stop()
    }

    /** Starts watching the decor view of a window. */
    fun attachToView(decorView: View, window: Window) {
        norlaVoLogger.logDebugLazy(AttachViewLog(decorView))
        synchronized(replayState) {
            if (!replayState.attachedViews.contains(decorView)) {
                replayState.attachedViews.add(decorView)
            }
            replayState.running = true
        }
    }

    companion object {
        /** The upload address configured for the zone. */
        internal fun getServerUrl(plugin: SessionReplay, serverZone: ServerZone): String =
            plugin.serverUrls[serverZone] ?: throw IllegalStateException("No server url configured for $serverZone")

        /** The node and its children, one per line, indented by depth. */
        fun describeNode(node: ViewNode, depth: Int): String =
            (listOf("  ".repeat(depth) + node) + node.children.map(NodeDepthMapper(depth)))
                .joinToString("\n")

        /** The view and its children, one per line, indented by depth. */
        fun describeView(view: View?, depth: Int): String {
            val line = "  ".repeat(depth) + view
            if (view !is ViewGroup) return line
            return (listOf(line) + (0 until view.childCount).map(ChildViewLookup(view, depth)))
                .joinToString("\n")
        }
    }
}
