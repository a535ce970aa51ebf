package app.streaming

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.services.EventStreamingService
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.ErrorView
import velnedex.corp.velderio.core.video.EventVideoPresenter
import velnedex.corp.velderio.core.video.PlayerControls
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer.UiElement
import velnedex.corp.velderio.core.video.VideoContainer2
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource
import velnedex.corp.velderio.core.video.VideoView
import kotlin.math.abs

/**
 * One kind of stream content (video, audio, visualization, web content) shown inside the
 * VideoContainer page. Holds the controls, the scoreboard header and the error overlay, passes
 * gestures to the presenter, binds the EventStreamingService, and can move its stream view into a
 * floating window (the PiP overlay).
 */
abstract class StreamingContentFragment<P : EventVideoPresenter<V>, V : VideoView> : BasePresenterFragment<P, V>(), VideoView {

    /**
     * The fragment's root view; its width is the width the content is laid out for.
     */
    lateinit var containerView: View

    /**
     * Transparent layer over the content that catches the gestures while the content itself (a
     * web page) would take them. Hidden until a subclass shows it.
     */
    lateinit var gestureLayout: View

    override lateinit var controls: PlayerControls
    override lateinit var videoContainer: VideoContainer2
    override lateinit var streamInfo: ErrorView

    /**
     * The stream last handed to load, or null before the first one.
     */
    var lastStreamArgs: StreamSource? = null
        private set

    /**
     * When playback last started, in ms; set by subclasses.
     */
    var startTime: Long = 0

    /**
     * True while the stream view is shown in the floating window instead of in this fragment.
     */
    var isStreaming = false
        private set

    private var overlayFrame: FrameLayout? = null
    private var streamingService: EventStreamingService? = null
    private var serviceBound = false
    private var zoomRatio = 1f

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            val service = (binder as EventStreamingService.ServiceBinder).getService()
            streamingService = service
            onServiceReady(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            onServiceUnbound(streamingService)
            streamingService = null
        }
    }

    val clientContext: ClientContext
        get() = VelderioClient.getInstance()

    override val event: Event
        get() = presenter.event

    /**
     * The VideoContainer page this content sits in.
     */
    override val parent: VideoContainer?
        get() = parentFragment as? VideoContainer

    /**
     * The type the host was opened with, which analytics report even when a web version shows.
     */
    override val streamType: ContentType
        get() = parent?.hostContentType ?: contentType

    /**
     * Video and web content may turn to landscape; visualization and audio override this.
     */
    override val isActive: Boolean
        get() = true

    /**
     * True while the stream plays in a floating window, this fragment's or the service's.
     */
    override val isPipShown: Boolean
        get() = isStreaming || streamingService?.isOverlayShowing == true

    /**
     * True while this fragment is bound to the streaming service.
     */
    override val isStreamEnded: Boolean
        get() = serviceBound

    /**
     * The event named by the "eventId" argument, from the events held by the client.
     */
    fun resolveEvent(): Event =
        checkNotNull(clientContext.events.getEventById(getStringArgument("eventId")))

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterView(): V = this as V

    /**
     * The content is a part of the event widgets page, not a page of its own: like the tree's other
     * embedded fragments it has no page type (listeners take EVENT_WIDGETS pages for the container).
     */
    override fun getType(): PageType = PageType.NONE

    abstract fun getPreferredHeight(width: Int): Int

    /**
     * Service arguments for the current stream, or null when there is no stream to hand over.
     */
    open fun getStreamArgs(): VideoView.StreamingServiceArgs? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerView = view
        controls = createControlsView(view)
        videoContainer = createScoreboardView(view)
        streamInfo = VideoErrorView(this, view.findViewById(R.id.stream_info))
        gestureLayout = View(view.context)
        gestureLayout.visibility = View.GONE
        (view as ViewGroup).addView(gestureLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val detector = GestureDetector(view.context, GestureListener())
        gestureLayout.setOnTouchListener { _, motion -> detector.onTouchEvent(motion) }
        containerView.setOnTouchListener { _, motion -> detector.onTouchEvent(motion) }
        // The layout hook runs each time the content gets a new, non-zero width.
        containerView.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left > 0 && right - left != oldRight - oldLeft) {
                onLayoutReady()
            }
        }
        onViewReady()
        (parentFragment as? EventVideoFragment)?.onWidgetReady(this)
    }

    open fun createControlsView(view: View): PlayerControls =
        StreamOverlayView(this, view.findViewById(ResourceIds3.video_controls))

    open fun createScoreboardView(view: View): VideoContainer2 =
        EventHeaderView(this, view.findViewById(R.id.event_header))

    /**
     * Called once the controls, header and error overlay exist.
     */
    open fun onViewReady() {}

    /**
     * Called when the content has been laid out with a new width.
     */
    open fun onLayoutReady() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHide()
        }
    }

    open fun onHide() {}

    override fun load(event: Event, args: StreamSource) {
        lastStreamArgs = args
    }

    override fun bindEvent(event: Event) {
        startStreamingService()
    }

    override fun addControl(uiElement: UiElement) {
        presenter.trackUIElement = uiElement
    }

    override fun showSpinner() {
        parent?.showLoading(true)
    }

    override fun dismissOverlay() {
        streamInfo.hide()
    }

    /**
     * Sizes the content to the height the container gives it for the state.
     */
    override fun updateHeight(state: ContainerState, requestedHeight: Int) {
        val params = containerView.layoutParams ?: return
        params.height = requestedHeight
        containerView.layoutParams = params
    }

    /**
     * Unbinds the streaming service. A stream already moved to the floating window keeps playing.
     */
    override fun stop() {
        if (serviceBound) {
            context?.unbindService(serviceConnection)
            setServiceBound(false)
            onServiceUnbound(streamingService)
            streamingService = null
        }
    }

    fun getServiceConnection(): ServiceConnection = serviceConnection

    fun getStreamingService(): EventStreamingService? = streamingService

    fun setServiceBound(bound: Boolean) {
        serviceBound = bound
    }

    /**
     * Binds the streaming service only if it is already running; flags 0 never create it.
     */
    fun bindToRunningService() {
        val ctx = context ?: return
        setServiceBound(ctx.bindService(Intent(ctx, EventStreamingService::class.java), serviceConnection, 0))
    }

    open fun onServiceReady(service: EventStreamingService) {}

    open fun onServiceUnbound(service: EventStreamingService?) {}

    /**
     * The view moved into the floating window, or null when this content has none.
     */
    open fun createStreamView(): View? = null

    /**
     * Moves the stream view into a 285x160 dp floating window at the top start corner. A tap on
     * the window puts it back. Nothing happens without overlay permission.
     */
    open fun startStreamingService() {
        val ctx = context ?: return
        if (isStreaming || !Settings.canDrawOverlays(ctx)) return
        val streamView = createStreamView() ?: return
        val density = resources.displayMetrics.density
        val params = WindowManager.LayoutParams(
            (285 * density).toInt(), (160 * density).toInt(),
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        val frame = FrameLayout(ctx.applicationContext)
        frame.addView(streamView)
        val tapDetector = GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                stopStreaming()
                return true
            }
        })
        frame.setOnTouchListener { _, motion -> tapDetector.onTouchEvent(motion) }
        (ctx.applicationContext.getSystemService(WindowManager::class.java)).addView(frame, params)
        overlayFrame = frame
        isStreaming = true
        onStreamStarted()
    }

    private fun stopStreaming() {
        val frame = overlayFrame ?: return
        frame.removeAllViews()
        frame.context.getSystemService(WindowManager::class.java).removeView(frame)
        overlayFrame = null
        isStreaming = false
        onStreamStopped2()
    }

    /**
     * The stream now plays in the floating window.
     */
    open fun onStreamStarted() {}

    /**
     * The floating window closed; the content takes its stream view back.
     */
    open fun onStreamStopped2() {}

    open fun getMaxZoom(): Float = 1f

    fun getZoomRatio(): Float = zoomRatio

    /**
     * Scales the content by ratio around its centre.
     */
    fun setZoom(ratio: Float) {
        zoomRatio = ratio
        containerView.scaleX = ratio
        containerView.scaleY = ratio
        onZoomChanged(ratio)
    }

    open fun onZoomChanged(ratio: Float) {}

    /**
     * Taps and vertical flings go to the presenter.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = presenter.onSingleTap(this@StreamingContentFragment)

        override fun onDoubleTap(e: MotionEvent): Boolean = presenter.onDoubleTap(this@StreamingContentFragment)

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityY) <= abs(velocityX)) return false
            return if (velocityY < 0) presenter.onSwipeUp(this@StreamingContentFragment)
            else presenter.onSwipeDown(this@StreamingContentFragment)
        }
    }
}
