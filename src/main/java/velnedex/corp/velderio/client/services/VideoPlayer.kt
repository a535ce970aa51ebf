package velnedex.corp.velderio.client.services

import C4.j_2
import G4.O_2
import G4.Q_2
import G4.Z_2
import G4.s_2
import G4.u_2
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import f4.E_2
import f4.d0_2
import f4.h_2
import f4.i0_2
import f4.t_2
import f4.y_2
import velnedex.corp.velderio.core.data.VideoStream
import velnedex.corp.velderio.core.video.VideoPlayback
import velnedex.corp.velderio.core.video.VideoProvider
import i4.X_2
import java.io.EOFException
import java.io.IOException
import k4.q_2
import n4.N0_2
import q5.M_2
import s4.i_2
import y4.r_2

class VideoPlayer(
    private val context: Context,
    private val listener: PlayerListener
) {

    interface PlayerListener {
        fun onError(code: Int, message: String?)
        fun onPlayingChanged(playing: Boolean)
        fun onBufferingChanged(buffering: Boolean)
        fun onReady()
        fun onEnded()
    }

    private val logger = Ci.c_2.j("EventStreaming")

    private var player: ExoPlayer? = null
    private var session: M_2? = null

    /**
     * Both flags are forced to false and commands 6 to 9 are removed from whatever the wrapped
     * player offers; the session sees only this wrapper.
     */
    class FilteredPlayer(player: ExoPlayer) : f4.u_2(player) {
        override fun u0(): Boolean = false
        override fun N(): Boolean = false
        override fun j0(): f4.M_2.b_2 {
            return super.j0().b()
                .g(9)
                .g(7)
                .g(8)
                .g(6)
                .f()
        }
    }

    fun createPlayer() {
        // Calling this twice keeps the first player and session; release() must clear them before
        // a new player can be built.
        if (player != null) return
        player = ExoPlayer.b_2(context)
            .h(r_2(context))
            .f().apply {
                k(true)
                d0(object : f4.M_2.d_2 {
                    override fun K(state: Int) {
                        logger.debug("Player state: ${stateName(state)} playWhenReady=${this@apply.k0()}")
                        when (state) {
                            2 -> { // buffering
                                listener.onBufferingChanged(true)
                            }
                            // Listeners get onReady before buffering is cleared and the play state
                            // is reported.
                            3 -> { // ready
                                listener.onReady()
                                listener.onBufferingChanged(false)
                                listener.onPlayingChanged(this@apply.k0())
                            }
                            4 -> { // ended
                                listener.onEnded()
                            }
                            else -> Unit
                        }
                    }

                    // The listener's playing flag is the playWhenReady value, so it can be true
                    // while the player is still buffering.
                    override fun t0(playWhenReady: Boolean, reason: Int) {
                        logger.debug("Player playWhenReady=$playWhenReady reason=$reason")
                        listener.onPlayingChanged(playWhenReady)
                    }

                    override fun Z(error: f4.K_2) {
                        logger.c("Player error: ${error.a()} (${error.a}) ${error.message}", error)
                        listener.onError(error.a, "${error.a()} ${error.message}")
                    }

                    override fun V(tracks: d0_2) = logTracks(tracks)

                    override fun T() {
                        logger.debug("Player rendered first video frame")
                    }

                    override fun b(videoSize: i0_2) {
                        logger.debug("Player videoSizeChanged: ${videoSize.a}x${videoSize.b}")
                    }
                })
            }
        // The player was assigned just above, so the assertion cannot fail here.
        val sessionPlayer = FilteredPlayer(player!!)
        session = M_2.b_2(context, sessionPlayer)
            .e(SessionCallback())
            .d()
    }

    fun attachSurface(surfaceView: SurfaceView) {
        logger.debug("VideoPlayer.attachSurface")
        player?.z(surfaceView)
    }

    fun detachSurface() {
        logger.debug("VideoPlayer.detachSurface")
        player?.z(null as SurfaceView?)
    }

    fun load(args: VideoPlayback.Args) {
        val p = player ?: return
        p.stop()
        p.j(0)

        // An empty license URL is treated as no DRM.
        val licenseUrl = args.drm?.licenseUrl?.takeIf { it.isNotEmpty() }

        // Branch order matters: HLS with a license is checked before any other licensed stream, so
        // every licensed non-HLS stream is built as DASH.
        val source = when {
            licenseUrl != null &&
                args.format == VideoStream.Format.HLS -> {
                // The previous stream was already stopped above, so this early return leaves the
                // player with nothing loaded.
                if (!isApiLevelSupported()) {
                    logger.error(
                        "VideoPlayer.loadAndPlay: HLS+Widevine needs API 24+ (cbcs), device is " +
                            "API ${Build.VERSION.SDK_INT} -> stream not playable, eventId=${args.eventId}"
                    )
                    // 6001 is this class's own code and does not come from the player's error
                    // codes.
                    listener.onError(
                        6001,
                        "HLS Widevine playback requires Android 7.0 or newer"
                    )
                    return
                }
                createHlsDrmSource(args.url, licenseUrl)
            }
            licenseUrl != null ->
                createDashSource(args.url, licenseUrl)
            args.provider == VideoProvider.ATR ->
                createHlsSourceWithAgent(args.url)
            else -> createHlsSource(args.url)
        }
        p.a(source, true)
        // This mirrors the source selection above for logging only; keep both in the same order or
        // the log will name the wrong source.
        val sourceKind = when {
            licenseUrl != null && args.format == VideoStream.Format.HLS ->
                "HLS+DRM"
            licenseUrl != null -> "DASH+DRM"
            args.provider == VideoProvider.ATR -> "HLS (ATR)"
            else -> "HLS"
        }
        logger.debug(
            "VideoPlayer.loadAndPlay: provider=${args.provider} source=$sourceKind " +
                "eventId=${args.eventId} url=${args.url}"
        )

        p.O0(
            E_2.b_2()
                .a0(args.title)
                .s0(args.title)
                .q0(args.subtitle)
                .L()
        )
        p.h()
        p.I(true)
    }

    fun notifyIfReady(onReady: () -> Unit, onPlayStateChanged: (Boolean) -> Unit) {
        val p = player ?: return
        // onReady runs only in state 3, but the play state is reported on every call.
        if (p.f() == 3) { // ready
            onReady()
        }
        onPlayStateChanged(p.k0())
    }

    fun getSession(): M_2? = session

    fun isPlayWhenReady() = player?.k0() == true

    fun isApiLevelSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isPlaying() = player?.isPlaying == true

    /**
     * This is an exact string match, so the same address written differently counts as a different
     * URL.
     */
    fun isPlayingUrl(url: String) = player?.s()?.b?.a?.toString() == url

    fun pause() {
        player?.pause()
    }

    fun resume() {
        // The extra call runs only in state 1; any other state goes straight to g().
        if (player?.f() == 1) { // idle
            player?.h()
        }
        player?.g()
    }

    fun setVolume(enabled: Boolean) {
        // Volume is either full or muted; nothing in between is set here.
        player?.e(if (enabled) 1f else 0f)
    }

    /**
     * The player is released before its session, and both are cleared so createPlayer() can build
     * them again.
     */
    fun release() {
        logger.debug("VideoPlayer.release")
        player?.stop()
        player?.release()
        player = null
        session?.h()
        session = null
    }

    private fun createHlsSource(uri: String): HlsMediaSource {
        val h = q_2.b_2().c(true)
        return HlsMediaSource.Factory(h)
            .l(false)
            .e(y_2.c(uri))
    }

    private fun createHlsSourceWithAgent(uri: String): HlsMediaSource {
        val h = q_2.b_2().c(true)
            .e(X_2.z0(context, context.packageName))
        return HlsMediaSource.Factory(h)
            .l(false)
            .p(SniffingExtractorFactory())
            .e(y_2.c(uri))
    }

    private fun createHlsDrmSource(url: String, licenseUrl: String): HlsMediaSource {
        val h = q_2.b_2().c(true)
        return HlsMediaSource.Factory(h)
            .l(false)
            .e(
                y_2.c_2()
                    .k(url)
                    .f("application/x-mpegURL")
                    .b(
                        y_2.f_2.a_2(h_2.e)
                            .o(licenseUrl)
                            .p(true)
                            .i()
                    )
                    .a()
            )
    }

    private fun createDashSource(drmUrl: String, licenseUrl: String): DashMediaSource {
        val transferListener = j_2.b_2(context).b(false).a()
        val httpFactory = q_2.b_2()
        return DashMediaSource.Factory(
            androidx.media3.exoplayer.dash.c_2.a_2(httpFactory.d(transferListener)),
            httpFactory
        )
            .e(
                y_2.c_2()
                    .k(drmUrl)
                    .b(
                        y_2.f_2.a_2(h_2.e)
                            .o(licenseUrl)
                            .i()
                    )
                    .f("application/dash+xml")
                    .a()
            )
    }

    /**
     * Tries a TS extractor on each segment first and falls back to the
     * default HLS extractor factory when the input does not sniff as TS.
     */
    private class SniffingExtractorFactory : i_2 {
        private val delegate = s4.d_2()

        @Throws(IOException::class)
        private fun sniff(extractor: s_2, input: G4.t_2): Boolean {
            // A too-short input counts as "not TS" instead of failing the load; other IOExceptions
            // still propagate.
            return try {
                extractor.d(input)
            } catch (_: EOFException) {
                false
            } finally {
                // This runs on every path, including a match, an EOF and a thrown error, before
                // the input goes to either extractor.
                input.g()
            }
        }

        @Throws(IOException::class)
        override fun e(
            uri: Uri,
            format: t_2,
            muxedCaptionFormats: List<t_2>?,
            timestampAdjuster: i4.N_2,
            responseHeaders: Map<String, List<String>>,
            sniffingExtractorInput: G4.t_2,
            playerId: N0_2
        ): s4.m_2 {
            val ts = n5.K_2(
                2,
                0,
                d5.t_2.a_2.a,
                timestampAdjuster,
                n5.j_2(
                    80,
                    emptyList()
                ),
                112_800
            )
            // A matching sniff always uses the TS path, so the delegate factory is consulted only
            // for non-TS input.
            if (sniff(ts, sniffingExtractorInput)) {
                return ReusableTsChunkExtractor(ts)
            }
            // A null from the delegate throws here instead of being returned.
            return delegate.e(
                uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                sniffingExtractorInput,
                playerId
            )!!
        }
    }

    /**
     * Holds back endTracks until both an audio and a video track have been
     * declared, or until the first segment has been fully parsed.
     */
    private class DeferredEndTracksOutput(private val delegate: u_2) : u_2 {
        private val logger = Ci.c_2.j("EventStreaming")
        private var endTracksDeferred = false
        private var endTracksSent = false
        private var hasAudio = false
        private var hasVideo = false

        private fun sendEndTracks() {
            endTracksSent = true
            delegate.u()
        }

        fun flushDeferredEndTracks() {
            // Nothing happens unless u() deferred and nothing was delivered since, so a normal
            // segment end sends nothing extra.
            if (!endTracksDeferred || endTracksSent) return
            logger.warn(
                "ATR first segment fully parsed with " +
                    "audio=$hasAudio video=$hasVideo -> delivering endTracks without the missing type"
            )
            sendEndTracks()
        }

        override fun f(id: Int, type: Int): Z_2 {
            val output = delegate.f(id, type)
            if (type == 1) hasAudio = true // audio
            if (type == 2) hasVideo = true // video
            // Both types declared after endTracks was deferred -> track set is complete.
            if (endTracksDeferred && !endTracksSent && hasAudio && hasVideo) {
                logger.debug("ATR late PMT update completed the track set (audio+video declared) -> delivering endTracks")
                sendEndTracks()
            }
            return output
        }

        override fun g(seekMap: Q_2) {
            delegate.g(seekMap)
        }

        override fun u() {
            // A repeat call after delivery is ignored, so a later track declaration cannot send
            // endTracks twice.
            if (endTracksSent) return
            if (hasAudio && hasVideo) {
                sendEndTracks()
            } else {
                endTracksDeferred = true
                logger.warn(
                    "ATR initial PMT declared audio=$hasAudio video=$hasVideo" +
                        " -> deferring endTracks, waiting for late PMT update (livepkgr quirk)"
                )
            }
        }
    }

    /**
     * Chunk extractor around a single TS extractor that is reused across segments.
     */
    private class ReusableTsChunkExtractor(private val tsExtractor: n5.K_2) : s4.m_2 {
        private val positionHolder = O_2()
        private var output: DeferredEndTracksOutput? = null

        @Throws(IOException::class)
        override fun a(extractorInput: G4.t_2): Boolean {
            val result = tsExtractor.e(extractorInput, positionHolder)
            // Only -1 triggers the flush, so a first segment that never declared both types still
            // gets endTracks once it is fully read.
            if (result == -1) { // end of input
                output?.flushDeferredEndTracks()
            }
            // Any result other than 0, including -1, is returned as false.
            return result == 0
        }

        override fun b(extractorOutput: u_2) {
            // Each call wraps the new output afresh, so deferral state never carries over from an
            // earlier output.
            output = DeferredEndTracksOutput(extractorOutput)
            tsExtractor.b(output!!)
        }

        override fun c() {
            tsExtractor.a(0, 0)
        }

        override fun d(): Boolean = true

        override fun e(): Boolean = false

        /**
         * This extractor is shared across segments and has no fresh copy to hand out, so this
         * always throws.
         */
        override fun f(): s4.m_2 =
            throw IllegalStateException("recreate() must not be called on a reusable extractor")
    }

    private fun describeTrack(group: d0_2.a_2, i: Int): CharSequence {
        val f = group.c(i)
        val info = when (group.d()) {
            1 -> "lang=${f.d} ${f.I}Hz ch=${f.H} codecs=${f.k}" // audio
            2 -> "${f.w}x${f.x}@${f.j}bps codecs=${f.k}" // video
            else -> "codecs=${f.k}"
        }
        return "[$info selected=${group.g(i)}]"
    }

    private fun describeGroup(group: d0_2.a_2): CharSequence {
        val tracks = (0 until group.a)
            .joinToString { describeTrack(group, it) }
        return "${typeName(group.d())}$tracks"
    }

    private fun logTracks(tracks: d0_2) {
        val summary = tracks.a()
            .joinToString("; ") { describeGroup(it) }
            .ifEmpty { "<no track groups>" }
        logger.debug("Player tracks changed: $summary")
    }

    private fun typeName(type: Int): String = when (type) {
        2 -> "VIDEO"
        1 -> "AUDIO"
        3 -> "TEXT"
        5 -> "METADATA"
        else -> "TYPE_$type"
    }

    private fun stateName(state: Int): String = when (state) {
        1 -> "IDLE"
        2 -> "BUFFERING"
        3 -> "READY"
        4 -> "ENDED"
        else -> "UNKNOWN_$state"
    }

    class SessionCallback : M_2.d_2 {
        // Controllers are offered only the play/pause and stop commands.
        override fun j(session: M_2, controller: M_2.g_2): M_2.e_2 {
            val commands = f4.M_2.b_2.a_2()
                .a(1)
                .a(3)
                .f()
            val sessionCommands = q5.G3_2.b_2()
                .a(q5.F3_2("1", Bundle.EMPTY))
                .a(q5.F3_2("3", Bundle.EMPTY))
                .e()
            return M_2.e_2.a(sessionCommands, commands)
        }
    }
}
