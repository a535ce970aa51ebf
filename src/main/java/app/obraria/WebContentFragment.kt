/*
 * Shows a web content widget as the stream view of a streaming fragment and resizes and scales it
 * to match the video container's state. A stream is handed to the widget in load if the widget
 * already has a width; otherwise pendingLayout is set and onLayoutReady starts it later from
 * lastStreamArgs. createStreamView takes the widget out of its parent, saving the parent, the
 * child index and the layout params, and scales it into a box of at most 285 by 160 dp;
 * onStreamStopped2 puts it back with those saved values. updateHeight applies the layout for each
 * container state and then sets the widget's margins.
 */
package app.obraria

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.lobby.DensityUtils
import app.streaming.StreamingContentFragment
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.event_widgets.WebContentWidget
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.video.EventVideoPresenter2
import velnedex.corp.velderio.core.video.ResizableVideoView
import velnedex.corp.velderio.core.video.StreamProvider
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoStreamLoader
import velnedex.corp.velderio.core.video.VideoStreamPresenter
import velnedex.corp.velderio.core.video.VideoView
import kotlin.math.min
import kotlin.math.sqrt

open class WebContentFragment : StreamingContentFragment<VideoStreamPresenter, ResizableVideoView>(), ResizableVideoView{

    /**
     * These three fields are filled by createStreamView and read by onStreamStopped2, which clears
     * parentContainer after restoring, so a restore happens at most once per detach.
     */
    private var parentContainer: ViewGroup? = null
    private var childIndex = 0
    private var originalLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Assigned in onViewCreated, so any member that reaches webWidget before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webWidget: WebContentWidget

    /**
     * Indicates that View did not have size when StreamArgs where received and stream cannot be started.
     */
    private var pendingLayout = false

    override fun onDetach() {
        super.onDetach()
        // Drops the height listener, whose callbacks read this fragment's parent and resources.
        webWidget.setSizeChangeListener(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(ViewResources.fragment_web_content, container, false)

    override fun stop() {
        // Cleared first, so a later onLayoutReady cannot start a stream that was postponed before
        // the stop.
        pendingLayout = false
        super.stop()
        if (!isStreaming) {
            webWidget.clearStream()
        }
    }

    override fun load(event: Event, streamSource: VideoStreamLoader.StreamSource) {
        super.load(event, streamSource)
        // In this case the widget gets no stream and the running service is not bound, although
        // super.load has already run.
        if (isPipShown && isStreamEnded ){
            return
        }
        if (webWidget.width > 0) {
            webWidget.setStream(streamSource.url, streamSource.provider)
        } else {
            // the stream is started from onResumeLayout once the widget has a size
            pendingLayout = true
        }
        bindToRunningService()
    }

    /**
     * Resumes the widget's timers and calls its own onResume once the stream has started.
     */
    override fun onStreamStarted() {
        webWidget.resumeTimers()
        webWidget.onResume()
    }

    override fun onStreamStopped2() {
        // The mutable property is copied to a local so the null check smart-casts.
        val parentContainer = parentContainer
        if (parentContainer != null) {
            // The widget is re-added only when nothing else has attached it already, at its old
            // index and with its old params.
            if (webWidget.parent == null) {
                parentContainer.addView(webWidget, childIndex, originalLayoutParams)
            }
            this.parentContainer = null
            webWidget.setScaleX(1.0f)
            webWidget.setScaleY(1.0f)
            webWidget.scrollTo(0, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webWidget = view.findViewById(ResourceIds3.web_content_widget)
        webWidget.setSizeChangeListener(object : ResizableVideoView.HeightListener {
            override fun onHeightChanged(newHeight: Int) {
                // Heights are applied only in DEFAULT; the parent is told the content height plus
                // the header, e.g. 500 plus a 48 px header gives 548.
                if (parent?.state == VideoContainer.ContainerState.DEFAULT) {
                    webWidget.layoutParams.height = newHeight
                    parent?.onContentHeightChanged(newHeight + resources.getDimensionPixelSize(ResourceIdsPrimary.video_header_height))
                }
            }
        })
        webWidget.setBackgroundColor(ContextCompat.getColor(requireContext(), ResourceIds2.video_background))
    }

    override fun updateHeight(state: VideoContainer.ContainerState, height: Int) {
        super.updateHeight(state, height)
        when (state) {
            VideoContainer.ContainerState.MINIMIZED -> applyMinimizedLayout(height)
            VideoContainer.ContainerState.DEFAULT -> applyDefaultLayout(height)
            VideoContainer.ContainerState.FULLSCREEN -> applyFullscreenLayout(height)
        }
        // The top margin is the header height only in DEFAULT, so the widget sits below the header
        // there.
        val topMargin: Int = if (state == VideoContainer.ContainerState.DEFAULT) {
            webWidget.resources.getDimension(ResourceIdsPrimary.video_header_height).toInt()
        } else {
            0
        }
        // In FULLSCREEN the right margin is the header height divided by 1.4, e.g. a 56 px header
        // gives 40 px.
        val rightMargin : Int = if (state == VideoContainer.ContainerState.FULLSCREEN) {
            (webWidget.resources.getDimension(ResourceIdsPrimary.video_header_height) / 1.4f).toInt()
        } else {
            0
        }

        val layoutParams = webWidget.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.rightMargin = rightMargin
        // Reassigning the params is what makes the changed margins take effect in layout.
        webWidget.layoutParams = layoutParams
    }

    override val contentType: VideoContainer.ContentType
        get() = VideoContainer.ContentType.WEB_CONTENT

    override fun createStreamView(): View {
        val container = webWidget.parent as? ViewGroup
        parentContainer = container
        // The index is read before removeView, because the widget has no index once it is removed.
        childIndex = container?.indexOfChild(webWidget) ?: 0

        originalLayoutParams = webWidget.layoutParams
        container?.removeView(webWidget)

        val density = resources.displayMetrics.density
        val maxWidth = (285 * density).toInt()
        val maxHeight = (160 * density).toInt()

        val origW = containerView.width;

        // The scale fits both limits. With density 2 the box is 570 by 320 px; for origW 1080 and
        // an aspect ratio of 1.7778, the height is 607 and the scale is min(0.5278, 0.5272) =
        // 0.5272. With no container width the scale stays 1.
        if (origW > 0) {
            var scale = minOf(
                maxWidth / origW.toFloat(),
                maxHeight / (origW / WebContentWidget.getAspectRatio(displayMode)).toInt().toFloat()
            )
            webWidget.setScaleX(scale)
            webWidget.setScaleY(scale)
        } else {
            webWidget.setScaleX(1.0f)
            webWidget.setScaleY(1.0f)
        }


        // anchor top-left corner
        webWidget.setPivotX(0f)
        webWidget.setPivotY(0f)

        // params
        val lp = FrameLayout.LayoutParams(
            if (origW > 0) origW else ViewGroup.LayoutParams.MATCH_PARENT,
            originalLayoutParams?.height?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        webWidget.setLayoutParams(lp)

        return webWidget
    }

    override fun createPresenter(context: ClientContext): VideoStreamPresenter {
        return VideoStreamPresenter(context, resolveEvent())
    }

    override fun getStreamArgs(): VideoView.StreamingServiceArgs? {
            val args = lastStreamArgs
            // Null until stream args have been received; a missing event name or league becomes an
            // empty string.
            if (args == null) {
                return null
            }
            val event = event
            return VideoView.StreamingServiceArgs(args.url, args.provider, contentType,
                    eventId = event.id, eventName = event.name?: "",
                    eventLeague = event.getCategory(ColumnSource.NodeType.LEAGUE)?.name?: "")
        }

    override fun createControlsView(contentView: View): MatchHeaderViewHolder {
        val controls = contentView.findViewById<View>(ResourceIds3.video_controls)
        return MatchHeaderViewHolder(this, controls)
    }

    override fun getPreferredHeight(width: Int): Int {
        // The height follows the aspect ratio plus the header, e.g. width 1080 at ratio 1.8 gives
        // 600 plus the header height.
        return (width / WebContentWidget.getAspectRatio(displayMode)).toInt() +
                resources.getDimensionPixelSize(ResourceIdsPrimary.video_header_height)
    }

    /**
     * Sizes the web widget to the container and starts a stream that was postponed until layout.
     */
    override fun onLayoutReady() {
        super.onLayoutReady()
        // The widget is sized to the container width and the height that the aspect ratio gives
        // for it.
        webWidget.layoutParams.width = containerView.width
        webWidget.layoutParams.height =
                (containerView.width / WebContentWidget.getAspectRatio(displayMode)).toInt()
        webWidget.requestLayout()
        // Posted, so the default layout runs after this layout pass and reads the new widget size.
        containerView.post { applyDefaultLayoutIfActive(this@WebContentFragment) }
        // Starts the postponed stream only if streaming has not already begun.
        if (pendingLayout && !isStreaming) {
            pendingLayout = false
            val streamArgs = lastStreamArgs
            if (streamArgs != null) {
                webWidget.setStream(streamArgs.url, streamArgs.provider)
            }
        }
    }

    private val displayMode: StreamProvider
        get() {
            // A VISUALIZATION parent forces PERFORM_V2; otherwise the provider is derived from the
            // event.
            return if (parent?.contentType == VideoContainer.ContentType.VISUALIZATION) StreamProvider.PERFORM_V2
            else EventVideoPresenter2.getEventStreamTypeInContext(event, VelderioClient.getInstance())
        }

    protected fun applyDefaultLayout(requestedHeight: Int) {
        val layoutParams = webWidget.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // The pivot is at the top centre, so shrinking keeps the widget centred under the header.
        webWidget.pivotX = webWidget.width / 2f
        webWidget.pivotY = 0f
        gestureLayout.visibility = View.GONE

        val deltaScale = resources.getDimensionPixelSize(ResourceIdsPrimary.video_header_height)
        val contentHeight = if (webWidget.height > 0)  webWidget.height else  (containerView.width / WebContentWidget.getAspectRatio(displayMode)).toInt()
        val availableHeight = (requestedHeight - deltaScale).coerceAtLeast(0)
        // Only shrinks, never enlarges. For requested 700 with a 100 px header, 600 is available;
        // content 800 gives 0.75, content 400 gives 1.
        val scale = if (contentHeight > 0 && availableHeight > 0) min(availableHeight / contentHeight.toFloat(), 1f) else 1f
        webWidget.setScaleX(scale)
        webWidget.setScaleY(scale)
    }

    private fun applyMinimizedLayout(requestedHeight: Int) {
        val layoutParams = webWidget.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // The top-left pivot keeps the scaled widget anchored at its corner.
        webWidget.pivotX = 0f
        webWidget.pivotY = 0f
        gestureLayout.visibility = View.VISIBLE
        val scaleY = requestedHeight / webWidget.height.toFloat()
        // This reduces to requestedHeight / height, so both axes get the same factor, e.g. 150/600
        // = 0.25.
        val scaleX = (webWidget.width.toFloat() / webWidget.height.toFloat() * requestedHeight) / webWidget.width
        webWidget.setScaleX(scaleX)
        webWidget.setScaleY(scaleY)


    }

    protected fun applyFullscreenLayout(requestedHeight: Int) {
        val layoutParams = webWidget.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        gestureLayout.visibility = View.GONE
        // The centred pivot and gravity keep the scaled widget centred on screen.
        webWidget.pivotX = webWidget.width / 2f
        webWidget.pivotY = webWidget.height / 2f
        val fullScreenBounds = DensityUtils.getScreenSize(requireActivity())
        // The widget is fitted to the screen width and the requested height, then capped by the
        // area limit.
        var scale = min(fullScreenBounds.width() / webWidget.getWidth().toFloat(),
                requestedHeight / webWidget.getHeight().toFloat())
        // "Zoom Out" full screen web widget
        scale = limitScaleToArea(scale, fullScreenBounds.width(), requestedHeight)
        webWidget.setScaleX(scale)
        webWidget.setScaleY(scale)
    }

    /**
     * Limits the scale so that the scaled widget covers at most the configured percentage of the given area.
     * @param scaleFactor naturally desired scale factor
     * @param maxWidth width of the available area
     * @param maxHeight height of the available area
     * @return the allowed scale value
     */
    open fun limitScaleToArea(scaleFactor: Float, maxWidth: Int, maxHeight: Int): Float {
        var scaleFactor = scaleFactor
        // Without a config value the percentage is 0, and only values from 1 to 99 restrict the
        // scale.
        val maxPercentage = clientContext.getAppConfigManager().getConfig()?.features?.liveStreaming?.fullscreenAreaPercent ?: 0
        if (maxPercentage < 100 && maxPercentage > 0) {
            val widthf = webWidget.width.toFloat()
            val heightf = webWidget.height.toFloat()
            if (widthf == 0f) {
                return scaleFactor
            }
            if (heightf == 0f) {
                return scaleFactor
            }
            // Solving width × height × s² = p% of the area gives s. For a 1000 × 500 widget, p =
            // 50 and a 2000 × 1000 area, scaledArea is 1,000,000 and s = √2 ≈ 1.414.
            val scaledArea = widthf * heightf * (100f / maxPercentage)

            val s = sqrt(((maxWidth * maxHeight) / scaledArea).toDouble()).toFloat()
            return min(scaleFactor, s)
        }
        return scaleFactor
    }


    companion object {
        fun applyDefaultLayoutIfActive(fragment: WebContentFragment) {
            // The container height is used as the requested height, and only while the container
            // is in DEFAULT.
            if (fragment.parent?.state == VideoContainer.ContainerState.DEFAULT) {
                fragment.applyDefaultLayout(fragment.containerView.height)
            }
        }
    }
}
