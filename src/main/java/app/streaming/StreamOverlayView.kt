/*
 * Wraps an inflated player-controls layout and turns clicks on its child views into
 * PlayerControls.ControlButton events for one ControlsListener, sending each with the button's
 * current active flag. The container drives the layout through applyState, which switches between
 * the DEFAULT, FULLSCREEN and MINIMIZED arrangements. After that switch it shows the overlay,
 * recolors the text buttons and reapplies the pin styling, which depends on the new state. Pin and
 * sound flags are kept here and shown as button text, while navigation and hosting go to the
 * parent VideoView. Showing the overlay starts a delayed auto-hide unless it is minimized or
 * certain tutorial pages are open.
 */
package app.streaming

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import eventbus.EventBus
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.Strings
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.PlayerControls
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoView
import resources.ResourceUtils

/**
 * Every child view is looked up by id and may be null, so all access uses safe calls; a layout
 * without a given id simply has no such control.
 */
open class StreamOverlayView(private val parent: VideoView,
                        val view: View) : PlayerControls, ScreenHost by parent, View.OnClickListener {
    private val titleView: TextView? = view.findViewById(ViewIds.videoTitle)

    private val titleArrow: View? = view.findViewById(ViewIds.videoTitleArrow)

    private val minimizedBar: View? = view.findViewById(ViewIds.videoMinimizedBar)
    private val headerDivider: View? = view.findViewById(ViewIds.videoHeaderDivider)
    private val streamToggle: SwitchToggleButton? = view.findViewById(ViewIds.videoStreamToggle)
    private val streamContainer: BaseTextView? = view.findViewById(ViewIds.videoStreamContainer)

    private val closeButton: TextView? = view.findViewById(ViewIds.videoClose)
    val fullscreenButton: TextView? = view.findViewById(ViewIds.videoFullscreen)
    val minimizeButton: TextView? = view.findViewById(ViewIds.videoMinimize)

    private val pinButton: TextView? = view.findViewById(ViewIds.videoPin)
    private val pipButton: ImageView? = view.findViewById(ViewIds.videoPip)

    private val soundButton: TextView? = view.findViewById(ViewIds.videoSound)

    /**
     * Starts as DEFAULT, and applyState acts only when the state changes, so a first
     * applyState(DEFAULT) does nothing to the views.
     */
    var state = VideoContainer.ContainerState.DEFAULT

    private var pinned: Boolean = false
    private var soundOn: Boolean = false

    override fun isPinned() = pinned

    override fun getNavigation() = parent.getNavigation()

    /**
     * The text comes from the pinned flag, but the color also depends on state: MINIMIZED uses a
     * separate inactive color, so this must run again after every state change.
     */
    override fun setPinned(pinned: Boolean) {
        this.pinned = pinned

        val drawable = if (pinned) Strings.videoPinned else Strings.videoUnpinned

        val pinnedMinimizedColor =
            ResourceUtils.getColor(view.context, if (pinned) Colors.videoPinActive else Colors.videoPinInactiveMinimized)

        val pinnedNotMinimizedColor =
            ResourceUtils.getColor(view.context, if (pinned) Colors.videoPinActive else Colors.videoPinInactive)

        pinButton?.setTextColor(if (state == VideoContainer.ContainerState.MINIMIZED) pinnedMinimizedColor else pinnedNotMinimizedColor)
        pinButton?.setText(drawable)
    }

    /**
     * Stays null until setControlsListener is called; clicks and toggle changes before that are
     * dropped.
     */
    private var callback: PlayerControls.ControlsListener? = null

    override fun setControlsListener(callback: PlayerControls.ControlsListener) {
        this.callback = callback
    }

    /**
     * The pin and pip buttons are left out; the pin color is owned by setPinned.
     */
    fun setTextColors(textColor: Int) {
        closeButton?.setTextColor(textColor)
        fullscreenButton?.setTextColor(textColor)
        minimizeButton?.setTextColor(textColor)
        soundButton?.setTextColor(textColor)
    }

    /**
     * Kept in a field so setSoundChecked can detach and reattach this same instance.
     */
    private val toggleListener: (buttonView: CompoundButton, isChecked: Boolean) -> Unit = { _, isChecked ->
        callback?.onControlClick(this, PlayerControls.ControlButton.STREAM_TOGGLE, isChecked)
    }

    /**
     * Hides the overlay when the auto-hide delay ends. If the tutorial page's TUTORIAL param is
     * one of the two listed tags, the overlay stays shown and no new hide is scheduled, so it
     * remains until the next setVisible call.
     */
    private val hideRunnable = Runnable {
        val tag: String? = parent.navigation.findPage(PageType.TUTORIAL)?.getParam("TUTORIAL")

        // Don't hide the gui if tutorial is present
        if (tag != "VideoGoFullScreen" && tag != "StreamsToggle") {
            setVisible(false)
        }
    }

    /**
     * The title arrow starts GONE, and applyState only restores an arrow that is INVISIBLE. It
     * therefore stays hidden until setButtonVisible(TITLE_ARROW, true) is called.
     */
    init {
        titleView?.setOnClickListener(this)

        titleArrow?.setOnClickListener(this)
        minimizeButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        pinButton?.setOnClickListener(this)
        pipButton?.setOnClickListener(this)
        fullscreenButton?.setOnClickListener(this)
        soundButton?.setOnClickListener(this)
        titleArrow?.setVisibility(View.GONE)

        // soundOn starts false, so this passes the change check in setButtonActive, sets the
        // sound-on text and leaves soundOn true.
        setButtonActive(PlayerControls.ControlButton.SOUND, true)

        streamToggle?.setColorUnchecked(ResourceUtils.getColor(view.context, Colors.videoToggleUnchecked))
        streamToggle?.setColorUncheckedStroke(ResourceUtils.getColor(view.context, Colors.videoToggleUnchecked))

        streamToggle?.setOnCheckedChangeListener(toggleListener)
    }

    /**
     * MINIMIZE is derived from state and not stored; buttons without a flag report false.
     */
    override fun isButtonActive(button: PlayerControls.ControlButton) = when (button) {
        PlayerControls.ControlButton.PIN -> pinned
        PlayerControls.ControlButton.MINIMIZE -> state == VideoContainer.ContainerState.MINIMIZED
        PlayerControls.ControlButton.SOUND -> soundOn
        else -> false
    }

    override fun setButtonActive(button: PlayerControls.ControlButton, active: Boolean) {
        when (button) {
            PlayerControls.ControlButton.PIN -> setPinned(active)
            // Updates only on a real change, so repeated calls with the same value leave the text
            // alone.
            PlayerControls.ControlButton.SOUND -> if (soundOn != active) {
                val drawable = if (active) Strings.videoSoundOn else Strings.videoSoundOff

                soundButton?.setText(view.context.resources.getString(drawable))
                soundOn = active
            }
            else -> {
            }
        }
    }

    override fun setButtonVisible(button: PlayerControls.ControlButton, visible: Boolean) {
        // Hides with GONE, while applyState toggles only between VISIBLE and INVISIBLE, so a
        // control hidden here is not brought back by a state change.
        val visibility = if (visible) View.VISIBLE else View.GONE

        when (button) {
            PlayerControls.ControlButton.PIN -> pinButton?.visibility = visibility
            PlayerControls.ControlButton.MINIMIZE -> minimizeButton?.visibility = visibility
            PlayerControls.ControlButton.SOUND -> soundButton?.visibility = visibility
            PlayerControls.ControlButton.TITLE -> titleView?.visibility = visibility
            PlayerControls.ControlButton.CLOSE -> closeButton?.visibility = visibility
            PlayerControls.ControlButton.PIP -> pipButton?.visibility = visibility
            PlayerControls.ControlButton.FULLSCREEN -> fullscreenButton?.visibility = visibility
            PlayerControls.ControlButton.TITLE_ARROW -> titleArrow?.visibility = visibility
            PlayerControls.ControlButton.STREAM_TOGGLE -> setStreamToggleVisibility(visibility)
            else -> {
            }
        }
    }

    override fun setButtonEnabled(button: PlayerControls.ControlButton, enabled: Boolean) {
        when (button) {
            PlayerControls.ControlButton.FULLSCREEN -> fullscreenButton?.isEnabled = enabled
            PlayerControls.ControlButton.SOUND -> soundButton?.isEnabled = enabled
            else -> {
            }
        }
    }

    override fun setTitle(text: String) {
        titleView?.text = text
    }

    /**
     * The toggle and its container always share one visibility.
     */
    fun setStreamToggleVisibility(visibility: Int) {
        streamToggle?.visibility = visibility
        streamContainer?.visibility = visibility
    }

    override fun isVisible(): Boolean {
        return view.visibility == View.VISIBLE
    }

    override fun isVisible2() = parent.isVisible2()

    /**
     * Removing the pending hide first makes each call restart the 3500 ms timer instead of
     * stacking hides.
     */
    override fun setVisible(visible: Boolean) {
        view.removeCallbacks(hideRunnable)

        view.visibility = if (visible) View.VISIBLE else View.GONE

        // Auto-hide after a delay unless minimized
        if (visible and (state != VideoContainer.ContainerState.MINIMIZED)) {
            view.postDelayed(hideRunnable, 3500L)
        }
    }

    /**
     * Detaches the listener while setting the checked state, so a programmatic change is not
     * reported back as a STREAM_TOGGLE click.
     */
    override fun setSoundChecked(isChecked: Boolean) {
        streamToggle?.setOnCheckedChangeListener(null)
        streamToggle?.isChecked = isChecked
        streamToggle?.setOnCheckedChangeListener(toggleListener)
    }

    override fun applyState(state: VideoContainer.ContainerState) {
        if (this.state != state) {
            this.state = state

            // The normal control color, replaced only in the MINIMIZED branch.
            var color =
                ResourceUtils.getColor(view.context, Colors.videoControlText)

            // Apply state
            when (state) {
                VideoContainer.ContainerState.DEFAULT -> {
                    titleView?.visibility = View.VISIBLE
                    // Show arrow if user is not on the single event page
                    if (titleArrow?.visibility == View.INVISIBLE && parent.navigation.currentEntry?.type != PageType.SINGLE_EVENT
                    ) {
                        titleArrow?.visibility = View.VISIBLE
                    }
                    minimizedBar?.visibility = View.VISIBLE
                    headerDivider?.visibility = View.VISIBLE
                    minimizeButton?.text = view.resources.getString(Strings.videoMinimize)
                    fullscreenButton?.text =
                        view.context.getString(Strings.videoFullscreen)
                    // Same restore rule as the arrow: only an INVISIBLE toggle, hidden by
                    // MINIMIZED, is shown again.
                    if (streamToggle?.visibility == View.INVISIBLE) {
                        setStreamToggleVisibility(View.VISIBLE)
                    }
                }
                VideoContainer.ContainerState.FULLSCREEN -> {
                    titleView?.visibility = View.VISIBLE
                    minimizedBar?.visibility = View.GONE
                    headerDivider?.visibility = View.GONE

                    // Show arrow if user is not on the single event page
                    if (titleArrow?.visibility == View.INVISIBLE &&
                        parent.navigation.currentEntry?.type != PageType.SINGLE_EVENT
                    ) {
                        titleArrow?.visibility = View.VISIBLE
                    }

                    fullscreenButton?.text =
                        view.context.getString(Strings.videoExitFullscreen)
                    if (streamToggle?.visibility == View.INVISIBLE) {
                        setStreamToggleVisibility(View.VISIBLE)
                    }
                }
                VideoContainer.ContainerState.MINIMIZED -> {
                    titleView?.visibility = View.GONE
                    minimizedBar?.visibility = View.GONE

                    headerDivider?.visibility = View.GONE

                    minimizeButton?.text = view.resources.getString(Strings.videoRestore)
                    fullscreenButton?.text =
                        view.resources.getString(Strings.videoFullscreen)

                    // Uses INVISIBLE rather than GONE so that leaving MINIMIZED can tell this
                    // apart from a toggle hidden on purpose.
                    if (streamToggle?.visibility == View.VISIBLE) {
                        setStreamToggleVisibility(View.INVISIBLE)
                    }

                    if (titleArrow?.visibility == View.VISIBLE) {
                        titleArrow?.visibility = View.INVISIBLE
                    }

                    color =
                        ResourceUtils.getColor(view.context, Colors.videoControlTextMinimized)
                }
            }

            // Restore overlay
            setVisible(true)
            // setVisible(true) also restarts the auto-hide timer unless the new state is
            // MINIMIZED.
            setTextColors(color)
            // Reapplies the current pin flag so its color follows the new state.
            setPinned(pinned)
        }
    }

    override fun onClick(v: View) {
        var control: PlayerControls.ControlButton? = null

        // The title and its arrow both report TITLE.
        if (v == titleView || v == titleArrow) {
            control = PlayerControls.ControlButton.TITLE
        } else if (v == closeButton) {
            control = PlayerControls.ControlButton.CLOSE
        } else if (v == pinButton) {
            control = PlayerControls.ControlButton.PIN
        } else if (v == pipButton) {
            control = PlayerControls.ControlButton.PIP
        } else if (v == fullscreenButton) {
            control = PlayerControls.ControlButton.FULLSCREEN
        } else if (v == soundButton) {
            // Sends the toggled value to the event bus but does not change soundOn here. The
            // listener therefore gets the pre-click value, and soundOn changes only through
            // setButtonActive(SOUND, ...).
            EventBus.IMPL.setSoundEnabled(!soundOn)

            control = PlayerControls.ControlButton.SOUND
        } else if (v == minimizeButton) {
            control = PlayerControls.ControlButton.MINIMIZE
        }

        // Views that match no button send no callback. The active flag is read at click time, so
        // PIN reports the pin state before any change the listener makes.
        control?.let { callback?.onControlClick(this, it, isButtonActive(it)) }
    }
}
