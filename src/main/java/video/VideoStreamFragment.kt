/*
 * Plays a video stream by starting and binding EventStreamingService, handing it this fragment's
 * SurfaceView and sizing that surface to the container state. load() starts the service with the
 * arguments from getStreamArgs. onServiceReady then registers the fragment as listener, attaches
 * the surface unless the overlay is showing and applies the parent's sound setting. It also
 * replays a startStreamingService call that came before binding, recorded in pendingAttach.
 * updateHeight recomputes the surface box through computeContentSize or fitAspectRatio and applies
 * it with layoutSurface, while player callbacks are forwarded to the presenter.
 */
package video

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.streaming.StreamingContentFragment
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.services.EventStreamingService
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.video.ControlledVideoView
import velnedex.corp.velderio.core.video.PlayerControls
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoPresenter
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource
import velnedex.corp.velderio.core.video.VideoView
import kotlin.math.min
import kotlin.math.sqrt
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.core.content.ContextCompat

class VideoStreamFragment : StreamingContentFragment<VideoPresenter, ControlledVideoView>(), ControlledVideoView,
    EventStreamingService.StreamStateListener {
    private val logger: Logger = LoggerFactory.getLogger("EventStreaming")

    /**
     * Set in onViewCreated. Most users skip their work while it is null; startStreamingService
     * falls back to the fragment's root view instead.
     */
    private var surfaceView: SurfaceView? = null
    /**
     * Set when startStreamingService runs before a service is bound. onServiceReady consumes it
     * once and calls startStreamingService again, and stop() clears it.
     */
    private var pendingAttach: Boolean = false
    /**
     * Width divided by height. Starts at DEFAULT_ASPECT_RATIO, is replaced by the surface's
     * measured size in fitAspectRatio and is reset by stop().
     */
    private var aspectRatio: Double = DEFAULT_ASPECT_RATIO.toDouble()

    /**
     * Fits the largest box of the current ratio inside the available space. Example with ratio
     * 1.777 and 1000x400: widthByHeight is 710, targetWidth is 710, heightByWidth is 399, so the
     * result is 710x399. Negative inputs count as zero, and a zero dimension returns the clamped
     * inputs unchanged.
     */
    private fun computeContentSize(availableWidth: Int, availableHeight: Int): Pair<Int, Int> {
        val widthLimit = availableWidth.coerceAtLeast(0)
        val heightLimit = availableHeight.coerceAtLeast(0)
        if (widthLimit == 0 || heightLimit == 0) return widthLimit to heightLimit

        // Falls back to the default when aspectRatio is not positive, so the division below stays
        // defined.
        val ratio = if (aspectRatio > 0) aspectRatio else DEFAULT_ASPECT_RATIO.toDouble()
        val widthByHeight = (heightLimit * ratio).toInt()
        // Keeps the width at least one pixel, so heightByWidth is never derived from a zero width.
        val targetWidth = min(widthLimit, widthByHeight).coerceAtLeast(1)
        val heightByWidth = (targetWidth / ratio).toInt().coerceAtLeast(1)
        val targetHeight = min(heightLimit, heightByWidth)
        return targetWidth to targetHeight
    }

    /**
     * Rewrites the surface's constraints in its ConstraintLayout parent: fixed width and height,
     * all four edges cleared, then reattached by gravity. Does nothing without a surface or when
     * the parent is not a ConstraintLayout.
     */
    private fun layoutSurface(width: Int, height: Int, gravity: Int) {
        val sv = surfaceView ?: return
        val container = sv.parent as? ConstraintLayout ?: return
        ConstraintSet().apply {
            clone(container)
            constrainWidth(sv.id, width)
            constrainHeight(sv.id, height)
            clear(sv.id, ConstraintSet.START)
            clear(sv.id, ConstraintSet.END)
            clear(sv.id, ConstraintSet.TOP)
            clear(sv.id, ConstraintSet.BOTTOM)

            // START pins top, bottom and start, so the fixed-height surface sits vertically
            // centred on the start edge. CENTER pins all four edges and centres it both ways. Any
            // other gravity leaves the edges cleared.
            when (gravity) {
                Gravity.START -> {
                    connect(sv.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(sv.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    connect(sv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                }
                Gravity.CENTER -> {
                    connect(sv.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(sv.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    connect(sv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(sv.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }
            }
            applyTo(container)
        }
    }

    override fun setControlsEnabled(isEnabled: Boolean) {
        // Without a bound service the flag is dropped.
        getStreamingService()?.setPlayerEnabled(isEnabled)
    }

    override fun createPresenter(clientContext: ClientContext): VideoPresenter {
        return VideoPresenter(clientContext, resolveEvent())
    }

    /**
     * Returns null when lastStreamArgs is null, and load() then starts no service. A missing event
     * name or league becomes an empty string.
     */
    override fun getStreamArgs(): VideoView.StreamingServiceArgs? {
        return lastStreamArgs?.let {
            val event = event
            VideoView.StreamingServiceArgs(
                url = it.url,
                provider = it.provider,
                contentType = VideoContainer.ContentType.VIDEO,
                drmData = it.drmData,
                protocol = it.protocol,
                eventId = event.id,
                eventName = event.name ?: "",
                eventLeague = event.getCategory(ColumnSource.NodeType.LEAGUE)?.name ?: ""
            )
        }
    }

    override fun getPreferredHeight(width: Int): Int {
        // Uses the fixed default ratio, for example a width of 1080 gives 607.
        return (width / DEFAULT_ASPECT_RATIO).toInt()
    }

    override fun getMaxZoom(): Float {
        // Reuses the default ratio value as the maximum zoom; exitFullscreen toggles between 1 and
        // this value.
        return DEFAULT_ASPECT_RATIO
    }

    override val contentType: VideoContainer.ContentType get() {
        return VideoContainer.ContentType.VIDEO
    }

    override fun onServiceUnbound(service: EventStreamingService?) {
        // Pauses the player only when the overlay is not showing, so an overlay keeps playing. The
        // fragment then stops listening, and the surface is hidden even when no service is given.
        service?.let {
            if (!it.isOverlayShowing) {
                it.pausePlayer()
            }
            it.removeListener(this)
        }
        surfaceView?.visibility = View.GONE
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(velnedex.corp.velderio.client.ViewResources.fragmentVideoStream, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.visibility = View.VISIBLE

        val sv = view.findViewById<SurfaceView>(ResourceIds3.videoSurfaceView)
        sv.visibility = View.VISIBLE
        surfaceView = sv
        // Seeds the parent's sound setting from the presenter only when none is set yet. With a
        // null parent the check also passes, but the ?. call does nothing.
        if (parent?.isSoundEnabled() == null) {
            parent?.setSoundEnabled(presenter.isFeatureEnabled(event.isInPlay()))
        }

        // Pushes the resulting sound setting to the service's player and to the sound button
        // together.
        parent?.isSoundEnabled()?.let { isEnabled ->
            setControlsEnabled(isEnabled)
            parent?.getVideoView()?.controls?.setButtonActive(
                PlayerControls.ControlButton.SOUND,
                isEnabled
            )
        }
    }

    override fun onStreamStopped2() {
        surfaceView?.let { sv ->
            sv.visibility = View.VISIBLE
            // Makes the surface visible again and hands it back to the service.
            getStreamingService()?.setSurfaceView(sv)
        }
    }

    override fun onZoomChanged(ratio: Float) {
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        if (!isPlaying) {
            presenter.onPlaybackStarted()
        }
    }

    override fun onBufferingChanged(isBuffering: Boolean) {
        presenter.onBufferingChanged(isBuffering)
    }

    override
    /**
     * Forwards code and message first, then switches the presenter to the technical error type.
     */
    fun onError2(errorCode: Int, message: String?) {
        presenter.onError(errorCode, message)
        presenter.onStreamTypeChanged(VideoErrorType.TECHNICAL_ERROR)
    }

    override fun load(event: Event, streamSource: StreamSource) {
        super.load(event, streamSource)
        logger.info(
            "VideoStreamFragment.play: provider=${streamSource.provider} eventId=${event.id} pipShown=$isPipShown serviceActive=$isStreamEnded url=${streamSource.url}"
        )
        // Skips the restart while the PIP overlay is shown and isStreamEnded is true.
        if (isPipShown && isStreamEnded) {
            // Already running in PIP
            logger.info("VideoStreamFragment.play: already playing in PIP overlay - skip restart")
            return
        }

        // Nothing happens when the fragment has no context or getStreamArgs returns null.
        context?.applicationContext?.let { ctx ->
            view?.visibility = View.VISIBLE
            surfaceView?.visibility = View.VISIBLE

            getStreamArgs()?.let { args ->
                Intent(ctx, EventStreamingService::class.java).apply {
                    putExtra("extra_streaming_args", args)
                    // The same intent both starts the service in the foreground and binds it with
                    // BIND_AUTO_CREATE; setServiceBound then records the binding.
                    ContextCompat.startForegroundService(ctx, this)
                    ctx.bindService(this, getServiceConnection(), Context.BIND_AUTO_CREATE)
                    setServiceBound(true)
                    parent?.isSoundEnabled()?.let { setControlsEnabled(it) }
                }
            }
        }
    }

    override fun onServiceReady(service: EventStreamingService) {
        service.addListener(this)
        // Leaves the surface unattached while the overlay is showing.
        if (!service.isOverlayShowing) {
            surfaceView?.let {
                service.setSurfaceView(it)
            }
        }

        parent?.isSoundEnabled()?.let { isEnabled ->
            service.setPlayerEnabled(isEnabled)
        }

        // The flag is cleared before the retry, so the replay runs at most once for each pending
        // request.
        if (pendingAttach) {
            pendingAttach = false
            startStreamingService()
        }
    }

    override fun startStreamingService() {
        val service = getStreamingService()
        if (service == null) {
            // Service isn't bound yet - retry once it connects.
            pendingAttach = true
            return
        }

        // The anchor is the view's on-screen rectangle. For a view at (100, 200) sized 640x360 it
        // is (100, 200, 740, 560). With neither view present the anchor is null.
        val sv = surfaceView ?: view
        val anchorRect = sv?.let {
            val loc = IntArray(2)
            it.getLocationOnScreen(loc)
            Rect(loc[0], loc[1], loc[0] + it.width, loc[1] + it.height)
        }

        // The parent widget is hidden and onStreamStarted runs only when the service reports the
        // overlay as attached.
        val attached = service.showOverlay(anchorRect = anchorRect)
        if (attached) {
            parent?.hideWidget()
            onStreamStarted()
        }
    }

    override fun updateHeight(containerState: VideoContainer.ContainerState, height: Int) {
        super.updateHeight(containerState, height)
        // A missing rootView counts as zero width, and computeContentSize then returns width 0
        // with the height unchanged.
        val availableW = (rootView?.width ?: 0).coerceAtLeast(0)
        when (containerState) {
            VideoContainer.ContainerState.MINIMIZED -> {
                val (targetWidth, targetHeight) = computeContentSize(availableW, height)
                layoutSurface(targetWidth, targetHeight, Gravity.START)
            }
            VideoContainer.ContainerState.DEFAULT -> {
                val (targetWidth, targetHeight) = computeContentSize(availableW, height)
                layoutSurface(targetWidth, targetHeight, Gravity.CENTER)
            }
            VideoContainer.ContainerState.FULLSCREEN -> {
                // Fullscreen first tries the zoom-based fit and falls back to a centred aspect fit
                // when fitAspectRatio declines.
                val fitted = fitAspectRatio(height, availableW)
                if (!fitted) {
                    val (targetWidth, targetHeight) = computeContentSize(availableW, height)
                    layoutSurface(targetWidth, targetHeight, Gravity.CENTER)
                }
            }
        }
    }

    /**
     * Returns false without laying out when the max player size is 100 percent or there is no
     * surface. Otherwise zoom is 100 divided by that percentage, or 1 for a non-positive value,
     * and the ratio is refreshed from the surface's current size when both sides are positive.
     */
    private fun fitAspectRatio(targetHeight: Int, maxWidth: Int): Boolean {
        if(presenter.getMaxPlayerSizePercentage() == 100 ) {
            return false
        }
        val zoom = if(presenter.getMaxPlayerSizePercentage() > 0) 100f / presenter.getMaxPlayerSizePercentage() else 1f
        val sv = surfaceView ?: return false
        val videoWidth = sv.width
        val videoHeight = sv.height
        if (videoWidth > 0 && videoHeight > 0) {
            aspectRatio = videoWidth.toDouble() / videoHeight.toDouble()
        }

        // The box gets the available area divided by zoom, and is then scaled down to fit.
        // Example: 1000x500, 50 percent and ratio 2 give zoom 2, height sqrt(500000 / 4) ≈ 353.6,
        // width ≈ 707.1 and scale 1, so the surface is 707x353.
        val requestedArea = (maxWidth * targetHeight).toDouble()
        val height = sqrt(requestedArea / (aspectRatio * zoom))
        val width = height * aspectRatio
        val scale = minOf(maxWidth / width,targetHeight / height, 1.0)
        val w = (width * scale).toInt()
        val h = (height * scale).toInt()
        layoutSurface(w, h, Gravity.CENTER)
        return true
    }

    override fun stop() {
        // Clears the pending replay and the measured ratio before the base stop, so a later stream
        // starts from the default ratio.
        pendingAttach = false
        aspectRatio = DEFAULT_ASPECT_RATIO.toDouble()
        super.stop()
    }

    override fun onStreamEnded() {
        presenter.onNoStreamAvailable()
    }

    override fun onNotificationRefresh() {
        presenter.onPlaybackReady()
    }

    override fun exitFullscreen() {
        // Toggles zoom: at the max it returns to 1, otherwise it goes to the max. The exact Float
        // comparison matches only when getZoomRatio returns that same value.
        setZoom(if (getZoomRatio() == getMaxZoom()) 1f else getMaxZoom())
    }

    companion object {
        /**
         * Width over height, close to 16:9. Used as the fallback ratio, for getPreferredHeight and
         * as the maximum zoom.
         */
        private const val DEFAULT_ASPECT_RATIO = 1.777f
    }
}
