/*
 * Hosts one event's streaming content fragment (audio, video, web content or visualization) in a
 * resizable container and drives its height, container state, top margin and screen rotation.
 * loadStream picks the content fragment from the arguments, swaps it in at once, tells the widget
 * change listeners and posts the sizing of the new widget; onWidgetReady then wraps the widget's
 * video container so streams also reach the compact event item view. setContainerState, showWidget
 * and hideWidget move between default, minimized and fullscreen, and each ends in
 * updateViewVisibility, which sets the root height from the item strip plus contentHeight.
 * Rotation is enabled only while the stream is available and not hidden; a 2-second poll of the
 * auto-rotate setting and an orientation sensor listener both feed scheduleAvailability. Deferred
 * callbacks check that the widget they captured is still widgetFragment before acting.
 */
package app.streaming

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.lobby.ValtaRenNavigator
import app.lobby.DensityUtils
import kotlin.math.roundToInt
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.VelderioNavigation
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.video.EventVideoPresenter2
import velnedex.corp.velderio.core.video.StreamProvider
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoContainer2
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer.UiElement
import velnedex.corp.velderio.core.video.VideoContainer.WidgetChangeListener
import velnedex.corp.velderio.core.video.VideoView
import player.ui.AudioStreamFragment
import player.ui.ScoreboardControls
import video.VideoStreamFragment
import app.obraria.ObraRiaWebFragment
import app.obraria.WebContentFragment
import kotlin.math.min

class EventVideoFragment : BasePresenterFragment<EventVideoPresenter2, VideoContainer>(), VideoContainer {
    companion object Helper {

        /**
         * One transition shared by every instance; resetTransitions installs it on the activity
         * root one second after restoring the activity's own transition.
         */
        private val defaultTransition = LayoutTransition()

        /**
         * With an activity, percent of its bounds height, e.g. 2400 px at 33 gives 792; without
         * one, a fixed 200 dp in pixels (550 px at density 2.75).
         */
        private fun getPercentHeight(parentActivity: Activity?, percent: Int): Int {
            parentActivity?.let {
                val displayMetrics = DensityUtils.getActivityBounds(it)
                return (displayMetrics.height() * percent) / 100
            } ?: return (200 * Resources.getSystem().displayMetrics.density).roundToInt()
        }

        /**
         * True only when the system setting reads 1; an absent setting counts as 0, and a null
         * activity gives false.
         */
        private fun isAutoRotateSettingOn(parentActivity: Activity?) =
            parentActivity != null && Settings.System.getInt(
                parentActivity.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0
            ) == 1
    }

    fun isFloating() = getLayerType() != PageType.LayerType.MAIN

    /**
     * Calls for any widget other than the current widgetFragment are ignored, so a fragment
     * replaced by loadStream cannot hook the new state.
     */
    fun onWidgetReady(widget: StreamingContentFragment<*, *>) {
        if (!this::widgetFragment.isInitialized || widget !== widgetFragment)
            return
        attachVideoCallbacks()
        // hasPendingLayout is set by loadStream only when overlays may be drawn, and is cleared
        // here so the overlay is bound once per load.
        if (hasPendingLayout) {
            hasPendingLayout = false
            // The overlay needs a measured view: if it already has width the bind is posted,
            // otherwise a one-shot layout listener waits for the first layout.
            widgetFragment.view?.let { v ->
                if (v.width > 0) {
                    v.post { updateOverlayPosition() }
                } else {
                    v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            updateOverlayPosition()
                        }
                    })
                }
            }
        }
    }

    fun refreshWidget() {
        if (this::widgetFragment.isInitialized) widgetFragment.refresh()
    }

    /**
     * The container's refresh (its player started, a system message came or went): its views'
     * visibility and height follow; the presenters, which ask for it, stay bound (restarting them
     * asked for it again, without end).
     */
    override fun refresh() = updateViewVisibility()

    /**
     * Holds the content fragment; hideWidget sets it GONE and loadStream and showWidget make it
     * visible again.
     */
    private lateinit var streamingContainer: ViewGroup
    private lateinit var progressView: View
    /**
     * Replaced by each loadStream; guarded by isInitialized wherever it may be read before the
     * first load.
     */
    private lateinit var widgetFragment: StreamingContentFragment<*, *>
    /**
     * Stays null when overlays may not be drawn, and shouldShowStream is then always false.
     */
    private var videoView: EventItemView? = null
    /**
     * The widget's own video container before attachVideoCallbacks wraps it; cached so repeated
     * attaches wrap the original, not the wrapper, and cleared by loadStream for each new widget.
     */
    private var playerHandle: VideoContainer2? = null
    /**
     * The one delayed availability change still pending, if any; see scheduleAvailability.
     */
    private var pendingAvailabilityTask: Runnable? = null

    private var orientationListener: OrientationEventListener? = null
    /**
     * Last side the sensor reported; it changes only inside the angle bands, so the gaps between
     * them leave it as it was.
     */
    private var isLandscapeOrientation = false

    /**
     * Last read value of the system auto-rotate setting; refreshed in onStart and by
     * rotationCheckTask.
     */
    private var is_screen_rotator_settings_on = false

    /**
     * Null means no override was set; setEnabledOverride stores the caller's value as is.
     */
    private var enabledOverride: Boolean? = null
    private var pendingTransitionTask: Runnable? = null
    private lateinit var activityRootView: ViewGroup
    private lateinit var activityTransition: LayoutTransition
    /**
     * Width of the main content view measured by updateDimensions; it is 0 if that view was not
     * laid out yet.
     */
    private var screenWidth = 0
    /**
     * Content height for DEFAULT, already clamped to 33% of the activity height.
     */
    private var defaultHeight = 0
    /**
     * Content height for MINIMIZED, 12% of the activity height, also used to derive the minimized
     * left margin.
     */
    private var minimizedMargin = 0

    // Polls the system auto-rotate setting while the view exists
    private val rotationCheckTask: Runnable = object : Runnable {
        override fun run() {
            val current = isAutoRotateSettingOn(activity)
            // Only a change of the setting acts: turning it on restores availability from the
            // widget's active flag, turning it off disables rotation.
            if (current != is_screen_rotator_settings_on) {
                is_screen_rotator_settings_on = current
                if (current) updateAvailability(getVideoView().isActive)
                else updateAvailability(false)
            }
            // Reposts itself every 2000 ms, and stops once the view is gone; onStart starts it
            // again.
            if (view != null) postDelayed2(this, 2000L)
        }
    }

    /**
     * Height added below the item strip by updateLayoutHeight; set only through setContentHeight.
     */
    private var contentHeight = 0

    /**
     * Current container state; hideWidget and loadStream force it back to DEFAULT.
     */
    private var videoState = ContainerState.DEFAULT
    /**
     * Last non-fullscreen state asked of setContainerState, kept even when that call only turned
     * the screen back to portrait.
     */
    private var lastState = videoState
    /**
     * State in place before the latest change applied by setContainerState.
     */
    private var previousState = videoState
    private var soundEnabled = true
    private var isHidden = false
    /**
     * Set by loadStream and consumed by onWidgetReady.
     */
    private var hasPendingLayout = false

    override fun getEnabledOverride(): Boolean? = enabledOverride

    private fun setTransitionDelayed(transition: LayoutTransition, delayMs: Long) {
        // A task still waiting is handed to runWhenResumed and forgotten before a new one is set
        // up.
        pendingTransitionTask?.let {
            runWhenResumed(it)
            pendingTransitionTask = null
        }
        if (delayMs == 0L)  {
            activityRootView.layoutTransition = activityTransition
            return
        }
        // The task clears its own reference after running so a later call does not act on it
        // again.
        val task = Runnable {
            activityRootView.layoutTransition = transition
            pendingTransitionTask = null
        }
        pendingTransitionTask = task
        postDelayed2(task, delayMs)
    }

    override fun scheduleAvailability(available: Boolean, delayMs: Long) {
        // At most one delayed change is tracked: an earlier pending task is handed to
        // runWhenResumed and dropped before the new request is handled.
        this.pendingAvailabilityTask?.let {
            runWhenResumed(it)
            pendingAvailabilityTask = null
        }
        // Zero delay applies the change at once; e.g. show() uses 0, showWidget 1000 ms and
        // setOrientation 3000 ms.
        if (delayMs == 0L) {
            updateAvailability(available)
        } else {
            val task = Runnable {
                updateAvailability(available)
                pendingAvailabilityTask = null
            }
            pendingAvailabilityTask = task
            postDelayed2(task, delayMs)
        }
    }

    override fun updateArguments(newArguments: Bundle?) {
        super.updateArguments(newArguments)
        // New arguments can name another event, stream type or provider, so the whole widget is
        // rebuilt.
        loadStream()
    }

    /**
     * Teardown order: stop listening to navigation, stop the widget, restore the activity's
     * transition, then drop rotation, force portrait and leave fullscreen.
     */
    override fun onDismiss(dialog: DialogInterface) {
        navigation.removeListener(navListener)
        widgetFragment.stop()
        setTransitionDelayed(activityTransition!!, 0)
        super.onDismiss(dialog)
        runWhenResumed(rotationCheckTask)
        updateAvailability(false)
        setOrientation(Navigator.Orientation.PORTRAIT)
        ValtaRenNavigator.getInstance().exitFullscreen(activity, EventVideoFragment::class.java.name)
    }

    private fun updateAvailability(available: Boolean) {
        // A hidden widget never gets rotation, whatever the caller asks.
        val shouldBeAvailable = available && !isHidden
        // Without an activity nothing changes, neither rotation nor the sensor listener.
        if (activity != null) {
            if (shouldBeAvailable) {
                ValtaRenNavigator.getInstance()
                    .enableRotation(navigation as VelderioNavigation, EventVideoFragment::class.java.name)
                enableOrientationListener()
            } else {
                disableOrientationListener()
                ValtaRenNavigator.getInstance()
                    .disableRotation(navigation as VelderioNavigation, EventVideoFragment::class.java.name)
            }
        }
    }

    private fun attachVideoCallbacks() {
        // Removed first so the listener is registered at most once, and only again for video
        // content below.
        navigation.removeListener(navListener)
        val contentType = widgetFragment.contentType
        // Audio gets no callback, wrapper or navigation listener; only the visibility update at
        // the end runs.
        if (isVideoContent(contentType)) {
            // When playback ends the event page is opened, tagged with this page type as its
            // source.
            videoView?.setCallback(object : VideoContainer2.VideoCallback {
                override fun onEnded() {
                    ValtaRenActions.openEvent(
                        navigation, widgetFragment.event,
                        SingleEventArgs(sourcePage = getType().name)
                    )
                }
            })
            // Reuses the cached original so a second attach for the same widget does not wrap the
            // wrapper.
            val t = playerHandle ?: widgetFragment.videoContainer.also { playerHandle = it }
            // Delegates every call to the original container; showStream also mirrors the stream
            // into the event item view.
            widgetFragment.videoContainer = object : VideoContainer2 {
                override fun showStream(event: Event, contentType: ContentType) {
                    t.showStream(event, contentType)
                    videoView?.showStream(event, contentType)
                }

                override fun getNavigation() = t.getNavigation()

                override fun setCallback(callback: VideoContainer2.VideoCallback) {
                    t.setCallback(callback)
                }

                override fun setVisible(visible: Boolean) {
                    t.setVisible(visible)
                }

                override fun isVisible2() = t.isVisible2()

                override fun isResumed() = t.isResumed()
            }
            // Shows the current stream in the item view right away, without waiting for the next
            // showStream.
            videoView?.showStream(widgetFragment.event, widgetFragment.contentType)
            navigation.addListener(navListener)
        }
        // Runs for every content type so the root height matches the new widget.
        updateViewVisibility()
    }

    override fun areControlsShown(): Boolean = getVideoView().controls.isVisible()

    /**
     * The when in loadStream covers four content types, so AUDIO is the only one left out here.
     */
    private fun isVideoContent(contentType: ContentType) =
        contentType == ContentType.VIDEO || contentType == ContentType.WEB_CONTENT || contentType == ContentType.VISUALIZATION

    /**
     * Binds the widget's event again, but only while the widget and view exist and overlays may be
     * drawn.
     */
    private fun updateOverlayPosition() {
        if (this::widgetFragment.isInitialized && view != null) {
            val context = context ?: return
            if (Settings.canDrawOverlays(context)) widgetFragment.bindEvent(widgetFragment.event)
        }
    }

    override fun removeWidgetChangeListener(listener: WidgetChangeListener) {
        listeners.remove(listener)
    }

    private fun setContentHeight(height: Int) {
        contentHeight = height
        updateLayoutHeight()
    }

    private fun updateViewVisibility() {
        // Before the view exists there is no layout to change.
        if (view == null) return
        if (this::widgetFragment.isInitialized) {
            // The item view is shown or hidden first, since updateLayoutHeight sizes the strip
            // from the same check.
            videoView?.setVisible(shouldShowStream())
            updateLayoutHeight()
        }
    }

    override fun onContentHeightChanged(height: Int) {
        // The height is clamped and only a new value is stored and laid out; e.g. 900 asked on a
        // 2400 px activity becomes 792.
        clampHeight(height).let {
            if (defaultHeight != it) {
                defaultHeight = it
                setContentHeight(it)
            }
        }
        // The widget gets the height only in DEFAULT and while shown; in other states it keeps its
        // own sizing.
        if (videoState == ContainerState.DEFAULT) {
            if (!this::widgetFragment.isInitialized || isHidden) return
            widgetFragment.updateHeight(videoState, defaultHeight)
        } else return
    }

    /**
     * Empty string until the first widget exists.
     */
    override fun getEventId() = if (this::widgetFragment.isInitialized) widgetFragment.event.id else ""

    override fun setOrientation(orientation: Navigator.Orientation) {
        // Portrait disables rotation at once; landscape only asks the navigator to switch.
        when (orientation) {
            Navigator.Orientation.LANDSCAPE -> ValtaRenNavigator.getInstance().switchToLandscape(activity)
            Navigator.Orientation.PORTRAIT -> scheduleAvailability(false, 0L)
        }
        // With auto-rotate on, rotation is made available again after 3 s from the widget's active
        // flag.
        if (is_screen_rotator_settings_on) scheduleAvailability(widgetFragment.isActive, 3000L)
    }

    override fun showWidget() {
        // Only a hidden widget can be shown again; repeated calls do nothing.
        if (!isHidden) return
        isHidden = false
        resetTransitions()
        if (this::streamingContainer.isInitialized) streamingContainer.visibility = View.VISIBLE
        setContentHeight(defaultHeight)
        updateViewVisibility()
        // The widget gets its default height once laid out with nonzero width, and only if it is
        // still shown and in DEFAULT by then.
        widgetFragment.view?.let { v ->
            v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    if (right - left > 0) {
                        v.removeOnLayoutChangeListener(this)
                        if (!isWidgetHidden() && getContainerState() == ContainerState.DEFAULT)
                            widgetFragment.updateHeight(ContainerState.DEFAULT, defaultHeight)
                    }
                }
            })
        }
        updateTopMargin()
        // With auto-rotate on, rotation follows the widget's active flag after 1 s.
        if (is_screen_rotator_settings_on) scheduleAvailability(widgetFragment.isActive, 1000L)
    }

    override fun setContainerState(state: ContainerState) {
        var state = state
        if (isHidden) return
        // Fullscreen is refused for visualization streams and the PERFORM_V2 provider and becomes
        // DEFAULT instead.
        if (state == ContainerState.FULLSCREEN && this::widgetFragment.isInitialized &&
            (getStreamType() == ContentType.VISUALIZATION || getStreamProvider() === StreamProvider.PERFORM_V2)
        )
            state = ContainerState.DEFAULT
        var newHeight = 0
        // Same state twice is a no-op, checked after that downgrade.
        if (videoState == state) return
        if (state != ContainerState.FULLSCREEN) {
            lastState = state
            // In landscape a non-fullscreen request only turns the screen to portrait; the state
            // itself is not applied in this call.
            if (navigation.getOrientation() == Navigator.Orientation.LANDSCAPE) {
                setOrientation(Navigator.Orientation.PORTRAIT)
                return
            }
        }
        // Both fields change only once the new state is going to be applied.
        previousState = videoState
        videoState = state
        when (state) {
            ContainerState.DEFAULT -> {
                newHeight = defaultHeight
                resetTransitions()
                ValtaRenNavigator.getInstance().exitFullscreen(activity, EventVideoFragment::class.java.name)
            }

            // Minimized: content height is minimizedMargin and the container's left margin is
            // scaled by the default aspect ratio.
            ContainerState.MINIMIZED -> {
                newHeight = minimizedMargin
                resetTransitions()
                ValtaRenNavigator.getInstance().exitFullscreen(activity, EventVideoFragment::class.java.name)
                // The cached original container is preferred over the widget's current, possibly
                // wrapped, one.
                val container = playerHandle ?: getVideoView().videoContainer
                var lp: ViewGroup.MarginLayoutParams? = null
                when (container) {
                    is ScoreboardControls ->
                        lp = container.getRootView().layoutParams as ViewGroup.MarginLayoutParams

                    is EventHeaderView ->
                        lp = container.getRoot().layoutParams as ViewGroup.MarginLayoutParams
                }
                var ratio: Float
                // Ratio of width to content height, e.g. 1080 / 608 ≈ 1.776; web content first
                // takes its header height off the default height.
                ratio = if (widgetFragment.contentType !== ContentType.WEB_CONTENT)
                    screenWidth / defaultHeight.toFloat()
                else
                    screenWidth / (defaultHeight - resources.getDimensionPixelSize(ResourceIdsPrimary.web_content_header_height)).toFloat()
                // E.g. 288 × 1.776 gives a left margin of 511 px; a container of any other type
                // keeps its margin.
                lp?.let { it.leftMargin = (minimizedMargin * ratio).toInt() }
            }

            ContainerState.FULLSCREEN -> {
                ValtaRenNavigator.getInstance().enterFullscreen(activity, EventVideoFragment::class.java.name)
                // Fullscreen uses the full screen bounds height, not the 33% clamp.
                newHeight = DensityUtils.getScreenBounds(context).height()
            }
        }
        // The widget's video container is visible only while minimized.
        getVideoView().videoContainer.setVisible(state == ContainerState.MINIMIZED)
        getVideoView().controls.applyState(state)
        getVideoView().updateHeight(state, newHeight)
        setContentHeight(newHeight)
        updateViewVisibility()
        // Posted so the margin is computed after the new layout pass.
        post2 { updateTopMargin() }
    }

    /**
     * The argument holds an ordinal into ContentType; missing, it is 0, the first entry.
     */
    override fun getStreamType() = ContentType.entries[getIntArgument("EventVideoStreamType", 0)]

    override fun getContainerState() = videoState

    override fun hideEventItem() {
        videoView?.setVisible(false)
    }

    override fun getVideoView(): VideoView = widgetFragment

    private fun clampHeight(height: Int): Int {
        val parent = activity ?: return height
        // Never above 33% of the activity height; without an activity the height passes through
        // unchanged.
        return min(height, getPercentHeight(parent, 33))
    }

    private fun setTopMargin(apply: Boolean) {
        val lp = rootView.layoutParams as ViewGroup.MarginLayoutParams
        // The top inset is applied when asked, otherwise the margin is 0.
        lp.topMargin = if (apply) DensityUtils.getTopInset(activity) else 0
        rootView.layoutParams = lp
    }

    override fun getContentType() = widgetFragment.contentType

    override fun getType() = PageType.EVENT_WIDGETS

    private fun updateLayoutHeight() {
        // The item strip counts only while the stream is shown in it.
        val controlsHeight =
            if (shouldShowStream()) resources.getDimensionPixelSize(ResourceIdsPrimary.event_item_height)
            else 0
        // Hidden keeps only the strip; otherwise strip plus content, e.g. 168 + 608 = 776 px.
        rootView.layoutParams.height = if (isHidden) controlsHeight else controlsHeight + contentHeight
        rootView.requestLayout()
    }

    override fun addWidgetChangeListener(listener: WidgetChangeListener) {
        this.listeners.add(listener)
    }

    private fun applyWidgetState(b: StreamingContentFragment<*, *>, c: ContainerState, d: Int) {
        // A widget already replaced by loadStream is ignored.
        if (!this::widgetFragment.isInitialized || widgetFragment !== b) return
        val fragmentView = b.view
        if (fragmentView == null) return
        // A measured view gets the height now; an unmeasured one waits for its first layout with
        // nonzero width, then checks again that it is still current.
        if (fragmentView.width > 0) {
            b.updateHeight(c, d)
        } else {
            fragmentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    if (right - left > 0) {
                        v.removeOnLayoutChangeListener(this)
                        if (this@EventVideoFragment::widgetFragment.isInitialized && widgetFragment === b)
                            b.updateHeight(c, d)
                    }
                }
            })
        }
    }

    override fun setEnabledOverride(enabled: Boolean) {
        this.enabledOverride = enabled
    }

    override fun createPresenter(context: ClientContext): EventVideoPresenter2 =
        EventVideoPresenter2(context)

    private fun disableOrientationListener() {
        orientationListener?.disable()
        // Reset so the next enable starts from portrait.
        isLandscapeOrientation = false
    }

    override fun updateTopMargin() {
        if (activity == null) return
        // With a system message shown, both branches below are false and the margin is 0.
        val systemMessage = VelderioClient.getInstance().systemMessages.getCurrentMessage()
        val hasVideo = widgetFragment.view != null
        // True gives the top inset: either the widget view exists with its stream info shown, or
        // the container is not fullscreen and not audio.
        val shouldHide =
            if (hasVideo && widgetFragment.streamInfo.isShown && systemMessage == null)
                true
            else
                systemMessage == null && videoState != ContainerState.FULLSCREEN &&
                        widgetFragment.contentType !== ContentType.AUDIO
        setTopMargin(shouldHide)
    }

    override fun onEventIdChanged(eventId: String) {
        // Only the argument changes; the widget is not reloaded, and visibility is refreshed on
        // the next loop.
        setEventId(eventId)
        post2 { updateViewVisibility() }
    }

    override fun getLastState() = lastState

    override fun getPreviousState() = previousState

    override fun getPresenterView(): VideoContainer = this

    override fun setEventId(eventId: String) {
        putStringArgument("eventId", eventId)
    }

    /**
     * Only an idle container, or one that already shows the event, takes the event; a new id
     * reloads the stream.
     */
    override fun switchEvent(eventId: String) {
        if (eventId == getEventId() || !isIdle()) return
        setEventId(eventId)
        loadStream()
    }

    /**
     * Idle when no widget exists yet or it is not active.
     */
    override fun isIdle() = !this::widgetFragment.isInitialized || !widgetFragment.isActive

    /**
     * Open means a widget exists and is not hidden; its state does not matter.
     */
    override fun isStreamOpen() = this::widgetFragment.isInitialized && !isHidden

    /**
     * A minimized container returns to its default state; returns true when that changed the
     * activity.
     */
    override fun show(): Boolean {
        if (isHidden || videoState != ContainerState.MINIMIZED) return false
        setContainerState(ContainerState.DEFAULT)
        scheduleAvailability(widgetFragment.isActive, 0L)
        return true
    }

    override fun close() {
        closePage()
    }

    override fun onErrorShown() {
        updateViewVisibility()
    }

    override fun isSoundEnabled() = soundEnabled

    override fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }

    override fun getIntPreference(key: String, defaultValue: Int) = getIntArgument(key, defaultValue)

    private fun enableOrientationListener() {
        val context = context ?: return
        // The listener is created once and reused across enables.
        if (orientationListener == null) {
            orientationListener = object : OrientationEventListener(context) {
                override fun onOrientationChanged(orientation: Int) {
                    // ORIENTATION_UNKNOWN is reported when the device lies flat.
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
                    // Angle ranges in degrees around the upright and sideways positions
                    val isOrientationPortrait =
                        orientation in 0 until 31 || orientation in 150 until 211 || orientation in 330 until 361
                    // Angles between the bands, such as 31–59, set neither flag, so the last side
                    // is kept until a band is reached.
                    val isOrientationPortraitToLandscape =
                        orientation in 60 until 121 || orientation in 240 until 301
                    // Each side acts only once per change of isLandscapeOrientation, not on every
                    // sensor reading.
                    if (isOrientationPortraitToLandscape && !isLandscapeOrientation) {
                        isLandscapeOrientation = true
                        if (navigation.getOrientation() != Navigator.Orientation.LANDSCAPE) {
                            activity?.let { ValtaRenNavigator.getInstance().switchToLandscape(it) }
                        }
                    } else if (isOrientationPortrait && isLandscapeOrientation) {
                        isLandscapeOrientation = false
                        // Returning to portrait locks the activity to portrait and then restores
                        // availability after 1 s.
                        if (navigation.getOrientation() === Navigator.Orientation.LANDSCAPE) {
                            activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            scheduleAvailability(widgetFragment.isActive, 1000L)
                        }
                    }
                }
            }
        }
        // On devices that cannot sense orientation the listener stays off.
        if (orientationListener?.canDetectOrientation() == true) orientationListener?.enable()
    }

    private fun resetTransitions() {
        // The activity's own transition goes back at once; the shared default one replaces it one
        // second later.
        setTransitionDelayed(activityTransition, 0L)
        setTransitionDelayed(defaultTransition, 1000L)
    }

    fun asView() = this

    override fun showProgress(visible: Boolean) {
        progressView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Animates alpha from 1 to 1, so the page shows fully opaque with no fade.
     */
    override fun createEnterAnimator() = ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 1f)

    private val navListener = object : Navigator.NavigationListener {
        override fun onPagePushed(navigation: Navigator, page: NavigationEntry) {
            // Pages that are not event related, or have no type, are ignored.
            if (page.getType()?.isEventRelated() != true) return
            // Posted so visibility is checked against the navigation state after the change.
            post2 { updateViewVisibility() }
        }
        override fun onPageClosed(navigation: Navigator, page: NavigationEntry) {
            if (page.getType()?.isEventRelated() != true) return
            post2 { updateViewVisibility() }
        }
    }

    /**
     * Listeners get event id or content type changes from loadStream.
     */
    private val listeners = mutableListOf<WidgetChangeListener>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The delay lets the new configuration settle before the top margin is computed.
        postDelayed2({ updateTopMargin() }, 500)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ViewResources.fragment_event_video, container, false)
    }

    override fun onPause() {
        super.onPause()
        // The screen may sleep again while paused; onResume sets the flag back.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        is_screen_rotator_settings_on = isAutoRotateSettingOn(activity)
        // Starts the auto-rotate poll after reading the setting's current value.
        postDelayed2(rotationCheckTask, 2000L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityRootView = requireActivity().findViewById(ResourceIds3.activity_root)
        // The activity's own transition, restored by resetTransitions and on dismiss.
        activityTransition = activityRootView.layoutTransition
        progressView = view.findViewById(ResourceIds3.progress)
        streamingContainer = view.findViewById(ResourceIds3.widget_container)
        // Without overlay permission the item view is hidden and videoView stays null, which keeps
        // shouldShowStream false.
        if (!Settings.canDrawOverlays(requireContext())) {
            view.findViewById<View>(ResourceIds3.event_item).visibility = View.GONE
        } else {
            videoView = EventItemView(
                this,
                view.findViewById<View>(ResourceIds3.event_item)
            )
        }
        // The first widget is loaded once the views it needs are found.
        loadStream()
    }

    private fun getHeightForState(state: ContainerState) = when (state) {
        ContainerState.DEFAULT -> defaultHeight
        ContainerState.MINIMIZED -> minimizedMargin
        // Fullscreen here is the whole activity height; setContainerState uses the screen bounds
        // instead.
        ContainerState.FULLSCREEN -> getPercentHeight(activity, 100)
    }

    fun getStreamProvider(): StreamProvider? {
        val args = arguments
        // A missing key gives null, and getOrNull gives null for an ordinal with no matching
        // entry.
        return if (args != null && args.containsKey("EventStreamProvider")) {
            val ordinal = requireArguments().getInt("EventStreamProvider", -1)
            StreamProvider.entries.getOrNull(ordinal)
        } else {
            null
        }
    }

    override fun hideWidget() {
        if (isHidden) return
        resetTransitions()
        // Fullscreen is left before the state is reset, so the navigator's fullscreen mode is
        // exited as well.
        if (videoState == ContainerState.FULLSCREEN)
            ValtaRenNavigator.getInstance().exitFullscreen(activity, EventVideoFragment::class.java.name)
        // Hiding always resets to DEFAULT, so showing again starts from the default height.
        videoState = ContainerState.DEFAULT
        lastState = videoState
        getVideoView().controls.applyState(videoState)
        // Set before scheduleAvailability so the rotation check already sees the widget as hidden.
        isHidden = true
        scheduleAvailability(false, 0)
        showProgress(false)
        streamingContainer.visibility = View.GONE
        // The stream still goes to the item view, which may stay visible while the content
        // container is gone.
        videoView?.showStream(widgetFragment.event, widgetFragment.contentType)
        updateViewVisibility()
        post2 { updateTopMargin() }
    }

    /**
     * Builds the content fragment for the event, stream type and provider in the arguments and
     * sizes it for the current state.
     */
    private fun loadStream() {
        isHidden = false
        // The cached original container belonged to the old widget, so the next attach caches the
        // new one.
        playerHandle = null
        if (this::streamingContainer.isInitialized) streamingContainer.visibility = View.VISIBLE

        // A missing event id becomes "-1" and is passed on to the new widget as is.
        val eventId = getStringArgument("eventId") ?: "-1"
        val eventWidgetIsFromDeepLink = getBooleanArgument("EventWidgetIsFromDeepLink", false)
        val streamProvider = getStreamProvider()

        // VISUALIZATION and VIDEO become WEB_CONTENT when the provider is web content; with no
        // provider, the presenter chooses from the event's streams, which are null if the event is
        // unknown.
        val streamType = when (getStreamType()) {
            ContentType.VISUALIZATION -> {
                if (streamProvider != null) {
                    if (streamProvider.isWebContent)
                        ContentType.WEB_CONTENT
                    else
                        ContentType.VISUALIZATION
                } else
                    EventVideoPresenter2.getVisualizationContentType(
                        VelderioClient.getInstance().events.getEventById(eventId)?.getStreams()
                    )
            }

            ContentType.VIDEO -> {
                if (streamProvider != null) {
                    if (streamProvider.isWebContent)
                        ContentType.WEB_CONTENT
                    else
                        ContentType.VIDEO
                } else
                    EventVideoPresenter2.getVideoContentType(
                        VelderioClient.getInstance().events.getEventById(eventId)?.getStreams(),
                        VelderioClient.getInstance()
                    )
            }

            else -> getStreamType()
        }.also {
            // These streams cannot be fullscreen, so a fullscreen container drops to DEFAULT,
            // leaves fullscreen and turns to portrait.
            if ((getStreamType() == ContentType.VISUALIZATION || streamProvider === StreamProvider.PERFORM_V2)
                && videoState == ContainerState.FULLSCREEN
            ) {
                videoState = ContainerState.DEFAULT
                lastState = videoState
                ValtaRenNavigator.getInstance().exitFullscreen(activity, EventVideoFragment::class.java.name)
                setOrientation(Navigator.Orientation.PORTRAIT)
            }
        }

        // The old widget is stopped before it is replaced, and kept to compare event id and
        // content type below.
        val oldWidget = if (this::widgetFragment.isInitialized) widgetFragment else null
        oldWidget?.stop()

        // Exhaustive over the four content types, one fragment class each.
        widgetFragment = when (streamType) {
            ContentType.AUDIO -> AudioStreamFragment()
            ContentType.VISUALIZATION -> ObraRiaWebFragment()
            ContentType.VIDEO -> VideoStreamFragment()
            ContentType.WEB_CONTENT -> WebContentFragment()
        }

        val args = Bundle().apply {
            putString("eventId", eventId)
            putBoolean("EventWidgetIsFromDeepLink", eventWidgetIsFromDeepLink)
            // The UI element argument passes through, defaulting to STREAM.
            putInt("EventWidgetStreamUIElement", getIntArgument("EventWidgetStreamUIElement", UiElement.STREAM.ordinal))
            // The provider is passed only when present, so the new widget reads null when absent.
            streamProvider?.let { putInt("EventStreamProvider", it.ordinal) }
        }

        widgetFragment.arguments = args

        // Run now: the new content is sized and read (its event, its resources) right below.
        childFragmentManager.beginTransaction()
            .replace(ResourceIds3.widget_container, widgetFragment)
            .commitNowAllowingStateLoss()

        // A changed event id and a changed content type are told apart; the first load, with no
        // old widget, tells no one.
        oldWidget?.let { old ->
            if (old.event.id != eventId) {
                // Iterates over a copied array, so a listener may add or remove listeners while
                // being called.
                sequenceOf(*listeners.toTypedArray()).forEach {
                    it.onEventIdChanged(old.event.id, eventId)
                }
            } else {
                sequenceOf(*listeners.toTypedArray()).forEach {
                    it.onContentTypeChanged(eventId, old.contentType, widgetFragment.contentType)
                }
            }
        }

        // The overlay is bound later by onWidgetReady, only when overlays may be drawn.
        hasPendingLayout = Settings.canDrawOverlays(requireContext())
        // Dimensions depend on the new widget's preferred height, so they are measured after the
        // swap.
        updateDimensions()
        val height = getHeightForState(videoState)
        setContentHeight(height)
        val b = widgetFragment
        // Posted so the new widget is laid out before its state, transitions, margin and rotation
        // are applied; the widget captured in b is checked again inside applyWidgetState.
        post2 {
            applyWidgetState(b, videoState, height)
            resetTransitions()
            updateTopMargin()
            if (is_screen_rotator_settings_on)
                scheduleAvailability(widgetFragment.isActive, 1_000L)
        }
    }

    fun updateDimensions() {
        // Measured from the activity's main content view; it is 0 before that view is laid out.
        screenWidth = requireActivity().findViewById<View>(ResourceIds3.main_content).width
        // The widget's preferred height for that width, clamped to 33% of the activity height.
        defaultHeight = clampHeight(widgetFragment.getPreferredHeight(screenWidth))
        // E.g. 12% of a 2400 px activity gives 288 px.
        minimizedMargin = getPercentHeight(requireActivity(), 12)
    }

    fun isWidgetHidden(): Boolean = isHidden

    /**
     * True when the current page already shows the same event, compared with the title for
     * NewSingleEventView and the event id for SingleEventNavigationView.
     */
    private fun isSingleEventPage(): Boolean {
        val eventId = widgetFragment.event.id
        val page = navigation.getCurrentEntry()
        return page is NewSingleEventView && eventId == page.getTitle() ||
                page is SingleEventNavigationView && eventId == page.getEventId()
    }

    /**
     * Needs a widget and the item view, non-audio content, a state other than fullscreen, a
     * current page not showing the same event, and a logged-in user.
     */
    private fun shouldShowStream(): Boolean {
        return !(!this::widgetFragment.isInitialized || videoView == null) &&
                (isVideoContent(widgetFragment.contentType) &&
                        videoState != ContainerState.FULLSCREEN &&
                        !isSingleEventPage() &&
                        VelderioClient.getInstance().loginManager.isLoggedIn())
    }

    fun refreshOverlayIfVisible() {
        // Does nothing while hidden, before the first widget, or without a view; otherwise binds
        // as updateOverlayPosition does.
        if (isWidgetHidden() || !this::widgetFragment.isInitialized || view == null) return
        val context = context ?: return
        if (Settings.canDrawOverlays(context)) widgetFragment.bindEvent(widgetFragment.event)
    }
}
