/*
 * Wraps one media3 ExoPlayer and a MediaSession built on it to play event streams. createPlayer
 * builds both once, load chooses a media source from the stream arguments and starts it, and
 * release frees both and clears them so createPlayer can build again. Player events are turned
 * into PlayerListener calls, while the session sees the player only through FilteredPlayer. For
 * the ATR provider, HLS segments go through SniffingExtractorFactory, which reuses one TS
 * extractor across segments and holds back endTracks until audio and video are both declared.
 * Methods that touch the player do nothing, or report false, while no player exists.
 */
package velnedex.corp.velderio.client.services

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import org.slf4j.LoggerFactory
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.video.VideoView
import velnedex.corp.velderio.core.video.StreamProvider
import java.io.EOFException
import java.io.IOException

class VideoPlayer(
    private val context: Context,
    private val listener: PlayerListener
) {

    /**
     * onError receives either a PlaybackException code from the player or the fixed code 6001 from
     * load; the other callbacks mirror player state changes.
     */
    interface PlayerListener {
        fun onError(code: Int, message: String?)
        fun onPlayingChanged(playing: Boolean)
        fun onBufferingChanged(buffering: Boolean)
        fun onReady()
        fun onEnded()
    }

    /**
     * Uses the same logger name as DeferredEndTracksOutput, so both write to one log stream.
     */
    private val logger = LoggerFactory.getLogger("EventStreaming")

    /**
     * Null before createPlayer and after release; every use goes through ?. or an early return so
     * those calls are ignored.
     */
    private var player: ExoPlayer? = null
    private var session: MediaSession? = null

    /**
     * Playback still goes to the wrapped ExoPlayer; only what session controllers are told
     * changes: no next or previous item, and four commands taken out of the available set.
     */
    class FilteredPlayer(player: ExoPlayer) : ForwardingPlayer(player) {
        override fun hasNextMediaItem(): Boolean = false
        override fun hasPreviousMediaItem(): Boolean = false
        override fun getAvailableCommands(): Player.Commands {
            return super.getAvailableCommands().buildUpon()
                .remove(9)
                .remove(7)
                .remove(8)
                .remove(6)
                .build()
        }
    }

    fun createPlayer() {
        // A second call keeps the existing player and session instead of building new ones.
        if (player != null) return
        player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(context))
            .build().apply {
                // ExoPlayer pauses by itself when audio output becomes noisy, for example when
                // headphones are unplugged.
                setHandleAudioBecomingNoisy(true)
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        logger.debug("Player state: ${stateName(state)} playWhenReady=${this@apply.playWhenReady}")
                        when (state) {
                            // IDLE and any other state reach the else branch, which only logs; no
                            // listener call is made for them.
                            Player.STATE_BUFFERING -> {
                                listener.onBufferingChanged(true)
                            }
                            // onReady comes first, then buffering is cleared, then the current
                            // playWhenReady is reported, so a listener sees the play intent even
                            // if it changed while buffering.
                            Player.STATE_READY -> {
                                listener.onReady()
                                listener.onBufferingChanged(false)
                                listener.onPlayingChanged(this@apply.playWhenReady)
                            }
                            Player.STATE_ENDED -> {
                                listener.onEnded()
                            }
                            else -> Unit
                        }
                    }

                    // Reports playWhenReady rather than isPlaying, so the listener sees true as
                    // soon as play is requested, even before buffering ends.
                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                        logger.debug("Player playWhenReady=$playWhenReady reason=$reason")
                        listener.onPlayingChanged(playWhenReady)
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        logger.error("Player error: ${error.errorCodeName} (${error.errorCode}) ${error.message}", error)
                        // A null message still prints as text, so the listener gets for example
                        // "ERROR_CODE_IO_UNSPECIFIED null".
                        listener.onError(error.errorCode, "${error.errorCodeName} ${error.message}")
                    }

                    override fun onTracksChanged(tracks: Tracks) = logTracks(tracks)

                    override fun onRenderedFirstFrame() {
                        logger.debug("Player rendered first video frame")
                    }

                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        logger.debug("Player videoSizeChanged: ${videoSize.width}x${videoSize.height}")
                    }
                })
            }
        // player was assigned just above, so the non-null assertion holds here.
        val sessionPlayer = FilteredPlayer(player!!)
        // Its own id: the audio service's session, in the same process, has the default one.
        session = MediaSession.Builder(context, sessionPlayer)
            .setId("EventStreamingService")
            .setCallback(SessionCallback())
            .build()
    }

    fun attachSurface(surfaceView: SurfaceView) {
        logger.debug("VideoPlayer.attachSurface")
        player?.setVideoSurfaceView(surfaceView)
    }

    fun detachSurface() {
        logger.debug("VideoPlayer.detachSurface")
        player?.setVideoSurfaceView(null as SurfaceView?)
    }

    fun load(args: VideoView.StreamingServiceArgs) {
        val p = player ?: return
        // Stopping first ends the previous stream before its source is replaced; on the early
        // return below the player is left stopped with no new source.
        p.stop()
        p.repeatMode = Player.REPEAT_MODE_OFF

        // An empty license URL is treated as no DRM.
        val licenseUrl = args.drmData?.widevine?.takeIf { it.isNotEmpty() }

        // Branch order matters: the license check comes before the provider check, so an ATR
        // stream with a license URL gets a DRM source and not the sniffing extractor. Any protocol
        // other than HLS with a license URL goes to DASH, and an empty license string drops to the
        // two plain HLS branches.
        val source = when {
            licenseUrl != null &&
                args.protocol == MediaUrl.StreamProtocol.HLS -> {
                // cbcs-encrypted HLS with Widevine is refused below API 24; the listener receives
                // code 6001 and nothing is prepared.
                if (!isApiLevelSupported()) {
                    logger.error(
                        "VideoPlayer.loadAndPlay: HLS+Widevine needs API 24+ (cbcs), device is " +
                            "API ${Build.VERSION.SDK_INT} -> stream not playable, eventId=${args.eventId}"
                    )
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
            args.provider == StreamProvider.ATR ->
                createHlsSourceWithAgent(args.url)
            else -> createHlsSource(args.url)
        }
        // true resets the position, so the new stream starts from its default position rather than
        // where the old one stopped.
        p.setMediaSource(source, true)
        // Repeats the conditions of the source choice above only to label the log line; keep both
        // in step when branches change.
        val sourceKind = when {
            licenseUrl != null && args.protocol == MediaUrl.StreamProtocol.HLS ->
                "HLS+DRM"
            licenseUrl != null -> "DASH+DRM"
            args.provider == StreamProvider.ATR -> "HLS (ATR)"
            else -> "HLS"
        }
        logger.debug(
            "VideoPlayer.loadAndPlay: provider=${args.provider} source=$sourceKind " +
                "eventId=${args.eventId} url=${args.url}"
        )

        // The event name is used as both title and display title, and the league as subtitle.
        p.setPlaylistMetadata(
            MediaMetadata.Builder()
                .setTitle(args.eventName)
                .setDisplayTitle(args.eventName)
                .setSubtitle(args.eventLeague)
                .build()
        )
        // With playWhenReady set after prepare, playback starts on its own once the player reaches
        // READY.
        p.prepare()
        p.playWhenReady = true
    }

    /**
     * Lets a caller that missed earlier state events catch up: onReady fires only if the player is
     * already READY, the play state is always reported, and nothing fires without a player.
     */
    fun notifyIfReady(onReady: () -> Unit, onPlayStateChanged: (Boolean) -> Unit) {
        val p = player ?: return
        if (p.playbackState == Player.STATE_READY) {
            onReady()
        }
        onPlayStateChanged(p.playWhenReady)
    }

    fun getSession(): MediaSession? = session

    fun isPlayWhenReady() = player?.playWhenReady == true

    fun isApiLevelSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Unlike isPlayWhenReady, this is true only while media is actually playing, so it is false
     * during buffering even after play was requested.
     */
    fun isPlaying() = player?.isPlaying == true

    /**
     * Exact string match on the current item's URI, so the same stream with a different query
     * string counts as not playing.
     */
    fun isPlayingUrl(url: String) = player?.currentMediaItem?.localConfiguration?.uri?.toString() == url

    fun pause() {
        player?.pause()
    }

    fun resume() {
        // The extra call runs only in state 1; any other state goes straight to play().
        if (player?.playbackState == Player.STATE_IDLE) {
            player?.prepare()
        }
        // play only sets playWhenReady; if the player has no source after release it stays idle.
        player?.play()
    }

    fun setVolume(enabled: Boolean) {
        // Mutes by setting volume to 0 instead of pausing, so playback and position keep going.
        player?.volume = if (enabled) 1f else 0f
    }

    fun release() {
        logger.debug("VideoPlayer.release")
        // Both fields are cleared after release so later calls are ignored and createPlayer can
        // rebuild.
        player?.stop()
        player?.release()
        player = null
        session?.release()
        session = null
    }

    private fun createHlsSource(uri: String): HlsMediaSource {
        // Redirects between http and https are followed instead of failing.
        val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        return HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(false)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    private fun createHlsSourceWithAgent(uri: String): HlsMediaSource {
        // Differs from createHlsSource only in the user agent built from the package name and in
        // the sniffing extractor factory.
        val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
            .setUserAgent(Util.getUserAgent(context, context.packageName))
        return HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(false)
            .setExtractorFactory(SniffingExtractorFactory())
            .createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * The explicit HLS MIME type makes the item be treated as HLS whatever the URL ends with.
     */
    private fun createHlsDrmSource(url: String, licenseUrl: String): HlsMediaSource {
        val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        return HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(false)
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(url)
                    .setMimeType("application/x-mpegURL")
                    .setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                            .setLicenseUri(licenseUrl)
                            .setMultiSession(true)
                            .build()
                    )
                    .build()
            )
    }

    private fun createDashSource(drmUrl: String, licenseUrl: String): DashMediaSource {
        // The bandwidth meter is attached as transfer listener, and resetting its estimate on
        // network type changes is turned off.
        val transferListener = DefaultBandwidthMeter.Builder(context).setResetOnNetworkTypeChange(false).build()
        val httpFactory = DefaultHttpDataSource.Factory()
        // The same httpFactory instance, already carrying the transfer listener, serves both
        // segment chunks and the manifest.
        return DashMediaSource.Factory(
            DefaultDashChunkSource.Factory(httpFactory.setTransferListener(transferListener)),
            httpFactory
        )
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(drmUrl)
                    .setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                            .setLicenseUri(licenseUrl)
                            .build()
                    )
                    .setMimeType("application/dash+xml")
                    .build()
            )
    }

    /**
     * Tries a TS extractor on each segment first and falls back to the
     * default HLS extractor factory when the input does not sniff as TS.
     */
    private class SniffingExtractorFactory : HlsExtractorFactory {
        /**
         * Used for every segment that does not sniff as TS.
         */
        private val delegate = DefaultHlsExtractorFactory()

        @Throws(IOException::class)
        private fun sniff(extractor: Extractor, input: ExtractorInput): Boolean {
            return try {
                extractor.sniff(input)
            } catch (_: EOFException) {
                false
            } finally {
                input.resetPeekPosition()
            }
        }

        @Throws(IOException::class)
        override fun createExtractor(
            uri: Uri,
            format: Format,
            muxedCaptionFormats: List<Format>?,
            timestampAdjuster: TimestampAdjuster,
            responseHeaders: Map<String, List<String>>,
            sniffingExtractorInput: ExtractorInput,
            playerId: PlayerId
        ): HlsMediaChunkExtractor {
            // Built before sniffing so the same instance that matched the input is the one wrapped
            // and reused.
            val ts = TsExtractor(
                2,
                0,
                SubtitleParser.Factory.UNSUPPORTED,
                timestampAdjuster,
                DefaultTsPayloadReaderFactory(
                    80,
                    emptyList()
                ),
                112_800
            )
            if (sniff(ts, sniffingExtractorInput)) {
                return ReusableTsChunkExtractor(ts)
            }
            return delegate.createExtractor(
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
    private class DeferredEndTracksOutput(private val delegate: ExtractorOutput) : ExtractorOutput {
        private val logger = LoggerFactory.getLogger("EventStreaming")
        /**
         * Set when endTracks arrived before both types were seen; endTracksSent makes sure the
         * delegate gets endTracks at most once.
         */
        private var endTracksDeferred = false
        private var endTracksSent = false
        private var hasAudio = false
        private var hasVideo = false

        /**
         * The flag is set before delegating so later track or flush calls cannot send a second
         * endTracks.
         */
        private fun sendEndTracks() {
            endTracksSent = true
            delegate.endTracks()
        }

        /**
         * Called at end of input; does nothing if endTracks was never deferred or has already been
         * delivered.
         */
        fun flushDeferredEndTracks() {
            if (!endTracksDeferred || endTracksSent) return
            logger.warn(
                "ATR first segment fully parsed with " +
                    "audio=$hasAudio video=$hasVideo -> delivering endTracks without the missing type"
            )
            sendEndTracks()
        }

        /**
         * The track is registered with the delegate before endTracks may be sent. Example: an
         * initial PMT declares only audio, so endTracks is deferred; a later update declares
         * video, and this call sends endTracks.
         */
        override fun track(id: Int, type: Int): TrackOutput {
            val output = delegate.track(id, type)
            if (type == C.TRACK_TYPE_AUDIO) hasAudio = true
            if (type == C.TRACK_TYPE_VIDEO) hasVideo = true
            // Both types declared after endTracks was deferred -> track set is complete.
            if (endTracksDeferred && !endTracksSent && hasAudio && hasVideo) {
                logger.debug("ATR late PMT update completed the track set (audio+video declared) -> delivering endTracks")
                sendEndTracks()
            }
            return output
        }

        override fun seekMap(seekMap: SeekMap) {
            delegate.seekMap(seekMap)
        }

        /**
         * Example: audio and video already declared means endTracks passes through at once; audio
         * only means it is held until a video track appears or the first segment ends.
         */
        override fun endTracks() {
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
    private class ReusableTsChunkExtractor(private val tsExtractor: TsExtractor) : HlsMediaChunkExtractor {
        /**
         * Passed to every read; any position the extractor writes into it is not used here.
         */
        private val positionHolder = PositionHolder()
        private var output: DeferredEndTracksOutput? = null

        @Throws(IOException::class)
        override fun read(extractorInput: ExtractorInput): Boolean {
            val result = tsExtractor.read(extractorInput, positionHolder)
            // Only end of input triggers the flush, so a first segment that never declared both types still
            // gets endTracks once it is fully read.
            if (result == Extractor.RESULT_END_OF_INPUT) {
                output?.flushDeferredEndTracks()
            }
            // Any result other than RESULT_CONTINUE, including end of input, is returned as false.
            return result == Extractor.RESULT_CONTINUE
        }

        /**
         * Each init call creates a new wrapper with cleared flags, and the TS extractor writes
         * through it.
         */
        override fun init(extractorOutput: ExtractorOutput) {
            output = DeferredEndTracksOutput(extractorOutput)
            tsExtractor.init(output!!)
        }

        override fun onTruncatedSegmentParsed() {
            // Resets the TS extractor so parsing of the next segment starts from a clean state.
            tsExtractor.seek(0, 0)
        }

        /**
         * Returning true lets HLS keep this instance for following segments, which is why recreate
         * throws.
         */
        override fun isReusable(): Boolean = true

        override fun isPackedAudioExtractor(): Boolean = false

        override fun recreate(): HlsMediaChunkExtractor =
            throw IllegalStateException("recreate() must not be called on a reusable extractor")
    }

    private fun describeTrack(group: Tracks.Group, i: Int): CharSequence {
        // Example for a video track: "[1280x720@2000000bps codecs=null selected=true]"; an absent
        // codecs string prints as null.
        val format = group.getTrackFormat(i)
        val info = when (group.type) {
            C.TRACK_TYPE_AUDIO -> "lang=${format.language} ${format.sampleRate}Hz ch=${format.channelCount} codecs=${format.codecs}"
            C.TRACK_TYPE_VIDEO -> "${format.width}x${format.height}@${format.bitrate}bps codecs=${format.codecs}"
            else -> "codecs=${format.codecs}"
        }
        return "[$info selected=${group.isTrackSelected(i)}]"
    }

    private fun describeGroup(group: Tracks.Group): CharSequence {
        // joinToString uses its default ", " separator, giving text like "VIDEO[...], [...]".
        val tracks = (0 until group.length)
            .joinToString { describeTrack(group, it) }
        return "${typeName(group.type)}$tracks"
    }

    private fun logTracks(tracks: Tracks) {
        // Groups are joined with "; ", and a Tracks object with no groups logs "<no track
        // groups>".
        val summary = tracks.groups
            .joinToString("; ") { describeGroup(it) }
            .ifEmpty { "<no track groups>" }
        logger.debug("Player tracks changed: $summary")
    }

    private fun typeName(type: Int): String = when (type) {
        C.TRACK_TYPE_VIDEO -> "VIDEO"
        C.TRACK_TYPE_AUDIO -> "AUDIO"
        C.TRACK_TYPE_TEXT -> "TEXT"
        C.TRACK_TYPE_METADATA -> "METADATA"
        else -> "TYPE_$type"
    }

    private fun stateName(state: Int): String = when (state) {
        Player.STATE_IDLE -> "IDLE"
        Player.STATE_BUFFERING -> "BUFFERING"
        Player.STATE_READY -> "READY"
        Player.STATE_ENDED -> "ENDED"
        else -> "UNKNOWN_$state"
    }

    /**
     * onConnect accepts every controller that connects; there is no check on which controller it
     * is.
     */
    class SessionCallback : MediaSession.Callback {
        // Controllers are offered only the play/pause and stop commands.
        override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
            val commands = Player.Commands.Builder()
                .add(1)
                .add(3)
                .build()
            // These are custom session commands identified by action strings, kept apart from the
            // player commands built above.
            val sessionCommands = SessionCommands.Builder()
                .add(SessionCommand("1", Bundle.EMPTY))
                .add(SessionCommand("3", Bundle.EMPTY))
                .build()
            return MediaSession.ConnectionResult.accept(sessionCommands, commands)
        }
    }
}
