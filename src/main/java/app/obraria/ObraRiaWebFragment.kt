/*
 * Shows a web match visualization widget inside a streaming fragment and moves that widget between
 * its inline container and a detached stream view. load takes the tracker id and sport label from
 * the event and passes them to the widget. The layout callbacks size the widget from the container
 * width and an aspect ratio, then scale it for minimized or default height. createStreamView
 * detaches the widget and records its parent, index and layout params, and onStreamStopped2 puts
 * it back from that record. webWidget is only set in onViewCreated, so load and the layout
 * callbacks must run after it.
 */
package app.obraria

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import velnedex.corp.velderio.client.ColorRes
import velnedex.corp.velderio.client.IdRes
import velnedex.corp.velderio.client.LayoutRes
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.event_widgets.ObraRiaWebWidget
import velnedex.corp.velderio.client.web.LoadingWebView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.video.FullscreenVideoPresenter
import velnedex.corp.velderio.core.video.InlineVideoView
import velnedex.corp.velderio.core.video.StreamProvider
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoStreamLoader
import velnedex.corp.velderio.core.video.VideoView
import kotlin.math.min
import app.streaming.StreamingContentFragment

class ObraRiaWebFragment : StreamingContentFragment<FullscreenVideoPresenter, InlineVideoView>(), InlineVideoView {

    /**
     * Accessing it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var webWidget: ObraRiaWebWidget
    /**
     * Stays null until load finds a tracker, and getStreamArgs returns null while it is null.
     */
    private var obraRiaId: String? = null
    private var widgetName: String? = null

    // Holds the original parent and layout index while the widget is detached for the stream view
    private var parentGroup: ViewGroup? = null
    /**
     * Falls back to 0 when the widget had no parent at detach time.
     */
    private var childIndex: Int = 0
    private var savedLayoutParams: ViewGroup.LayoutParams? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.sport_radar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webWidget = view.findViewById(IdRes.containerWebAlternativeTracker)
        webWidget.setBackgroundColor(androidx.core.content.ContextCompat.getColor(view.context, ColorRes.obraria_widget_background))
        webWidget.setOnContentLoadedListener(object : LoadingWebView.ContentLoadedListener {
            override fun onContentLoaded() {
                // Controls appear only once the web content reports that it has loaded.
                controls.setVisible(true)
            }
        })
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        val width = containerView.width
        // Height comes from width divided by the aspect ratio and is truncated, e.g. 1080 / 1.78 =
        // 606.7 gives 606.
        val displayHeight = getPreferredHeight(width)

        // Size the content to the full visualization dimensions
        val contentHeight = displayHeight
        val contentWidth = width

        // Step 1: Set layout params to full visualization size
        webWidget.layoutParams.width = contentWidth
        webWidget.layoutParams.height = contentHeight

        // Step 2: Use the applyHeight API
        webWidget.applyHeight(contentHeight, (contentWidth / computeAspectRatio()).toInt(), true)

        // Step 3: Anchor at top-left
        webWidget.pivotX = 0f
        // A top-left pivot makes later scaling shrink toward that corner.
        webWidget.pivotY = 0f
        // Deferred to the container view's message queue
        val frag = this
        // Posting defers the call until after the current layout pass; applyDefaultLayout acts
        // only when the parent is in DEFAULT state.
        containerView.post { applyDefaultLayout(frag) }
    }

    override val isActive: Boolean get() {
        return false
    }

    override fun createPresenter(context: ClientContext): FullscreenVideoPresenter {
        return FullscreenVideoPresenter(context, resolveEvent())
    }

    override fun createStreamView(): View {
        // Save current position and detach from container
        parentGroup = webWidget.parent as? ViewGroup
        childIndex = parentGroup?.indexOfChild(webWidget) ?: 0
        savedLayoutParams = webWidget.layoutParams
        // The widget is removed first because a view can have only one parent, and the returned
        // view gets attached elsewhere.
        parentGroup?.removeView(webWidget)

        val density = resources.displayMetrics.density
        // A 285x160 dp box in pixels, e.g. 855x480 at density 3.
        val targetWidth = (285 * density).toInt()
        val targetHeight = (160 * density).toInt()
        val containerWidth = containerView.width
        // If the container is not measured yet, the height saved in the old layout params is used
        // instead.
        val webContentHeight = if (containerWidth > 0) getPreferredHeight(containerWidth)
                               else (savedLayoutParams?.height ?: 0)

        if (containerWidth > 0 && webContentHeight > 0) {
            // The smaller ratio makes the content fit the box while keeping its proportions, e.g.
            // min(855/1080, 480/606) ≈ 0.79.
            val scale = min(targetWidth.toFloat() / containerWidth, targetHeight.toFloat() / webContentHeight)
            webWidget.scaleX = scale
            webWidget.scaleY = scale
        } else {
            webWidget.scaleX = 1f
            webWidget.scaleY = 1f
        }
        webWidget.pivotX = 0f
        webWidget.pivotY = 0f
        // The unscaled size is kept and the scale does the shrinking; unknown sizes fall back to
        // MATCH_PARENT.
        webWidget.layoutParams = FrameLayout.LayoutParams(
            if (containerWidth > 0) containerWidth else ViewGroup.LayoutParams.MATCH_PARENT,
            if (webContentHeight > 0) webContentHeight else ViewGroup.LayoutParams.MATCH_PARENT
        )
        return webWidget
    }

    override fun getStreamArgs(): VideoView.StreamingServiceArgs? {
        // Without a tracker id there are no stream args.
        val id = obraRiaId ?: return null
        val event = event
        return VideoView.StreamingServiceArgs(
            id,
            StreamProvider.BET_RADAR,
            ContentType.VISUALIZATION,
            eventId = event.id,
            eventName = event.name ?: "",
            eventLeague = event.getCategory(ColumnSource.NodeType.LEAGUE)?.name ?: ""
        )
    }

    override fun getPreferredHeight(width: Int): Int {
        return (width / computeAspectRatio()).toInt()
    }

    override val contentType: ContentType get() {
        return ContentType.VISUALIZATION
    }

    override fun onStreamStopped2() {
        // Restore widget to its original parent
        parentGroup?.let { group ->
            if (webWidget.parent == null) {
                group.addView(webWidget, childIndex, savedLayoutParams)
            }
            parentGroup = null
            val containerW = containerView.width
            // Height is reapplied only when the container has a measured width.
            if (containerW > 0) {
                val containerH = getPreferredHeight(containerW)
                webWidget.applyHeight(containerH, (containerW / computeAspectRatio()).toInt(), true)
            }
        }
    }

    private fun computeAspectRatio(): Float {
        val client = VelderioClient.getInstance()
        val matchTrackerCricket = client.appConfigManager.appConfig
            ?.features?.matchTrackerCricket
        val resolvedVariant = matchTrackerCricket?.resolve(client)
        // Only cricket with the "lite" variant gets 1.615; at width 1080 that gives 668 instead of
        // 606.
        return if (resolveEvent().sportType == SportType.CRICKET && resolvedVariant == CRICKET_BANNER_VARIANT_LITE) CRICKET_ASPECT_RATIO else DEFAULT_ASPECT_RATIO
    }

    override fun load(event: Event, args: VideoStreamLoader.StreamSource) {
        super.load(event, args)
        // With no tracker, the id and label keep their previous values, but binding still happens.
        val tracker = StreamSelector.findMatchTracker(StreamProvider.BET_RADAR, event.media)
        if (tracker != null) {
            val sportLabel = getSportLabel(event)
            widgetName = sportLabel
            obraRiaId = tracker.eventId
            webWidget.setWidgetName(sportLabel)
            webWidget.setObraRiaId(tracker.eventId)
        }
        bindToRunningService()
    }

    fun getSportLabel(event: Event): String {
        return when (event.sportType) {
            SportType.SOCCER -> requireContext().getString(StringRes.widget_name_soccer)
            SportType.CRICKET -> requireContext().getString(StringRes.widget_name_cricket)
            else -> requireContext().getString(StringRes.widget_name_default)
        }
    }

    override fun updateHeight(state: ContainerState, requestedHeight: Int) {
        super.updateHeight(state, requestedHeight)
        // FULLSCREEN and any other state leave the widget's scale untouched.
        when (state) {
            ContainerState.MINIMIZED -> scaleToMinimizedHeight(requestedHeight)
            ContainerState.DEFAULT -> scaleToDefaultHeight(requestedHeight)
            else -> return
        }
    }

    fun scaleToMinimizedHeight(requestedHeight: Int) {
        val lp = webWidget.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        webWidget.pivotX = 0f
        webWidget.pivotY = 0f
        val contentHeight = getPreferredHeight(containerView.width)
        // scaleX reduces to requestedHeight / contentHeight, the same as scaleY, so scaling is
        // uniform, e.g. 200 / 606 ≈ 0.33.
        val targetWidth = containerView.width.toFloat() / contentHeight * requestedHeight
        webWidget.scaleX = targetWidth / containerView.width
        webWidget.scaleY = requestedHeight.toFloat() / contentHeight
    }

    fun scaleToDefaultHeight(requestedHeight: Int) {
        val lp = webWidget.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        // A centered horizontal pivot makes the widget shrink evenly on both sides.
        webWidget.pivotX = webWidget.width / 2f
        webWidget.pivotY = 0f
        val contentHeight = getPreferredHeight(containerView.width)
        // Capped at 1 so the widget never grows, e.g. 400 / 606 ≈ 0.66; zero values keep scale 1.
        val targetScale = if (contentHeight > 0 && requestedHeight > 0) min(requestedHeight.toFloat() / contentHeight, 1f) else 1f
        webWidget.scaleX = targetScale
        webWidget.scaleY = targetScale
    }

    override fun stop() {
        super.stop()
        // Content is reset only when no stream is using the widget.
        if (!isStreaming) {
            webWidget.reset()
        }
    }

    companion object {
        // Applies the DEFAULT scaling when the parent container is in DEFAULT state.
        // Called via containerView.post.
        fun applyDefaultLayout(f: ObraRiaWebFragment) {
            // A null parent fails the comparison, so nothing happens.
            if (f.parent?.state == ContainerState.DEFAULT) {
                f.scaleToDefaultHeight(f.containerView.height)
            }
        }

        private const val DEFAULT_ASPECT_RATIO = 1.78f
        private const val CRICKET_ASPECT_RATIO = 1.615f
        private const val CRICKET_BANNER_VARIANT_LITE = "lite"
    }

}
