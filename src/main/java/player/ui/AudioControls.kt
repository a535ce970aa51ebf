/*
 * Binds an audio player's control strip to views found under a given parent view and reports taps
 * to a registered listener as ControlButton values. The pause, close, title, title-arrow and
 * close-icon views only forward their tap to the listener, while the sound view first flips the
 * sound setting through EventBus using the locally held soundEnabled and then forwards. The
 * soundEnabled and paused fields are the only active state kept, and setButtonActive changes each
 * one together with its button's text. Showing the strip schedules an automatic hide 3.5 seconds
 * later unless the last state given to applyState is MINIMIZED.
 */
package player.ui

import android.view.View
import android.widget.TextView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.video.PlayerControls
import velnedex.corp.velderio.core.video.VideoContainer

class AudioControls(private val parent: ScreenHost, parentView: View) : PlayerControls, ScreenHost by parent {

    /**
     * Null until setControlsListener is called; every click handler uses a safe call, so taps
     * before then are dropped.
     */
    private var callback: PlayerControls.ControlsListener? = null
    /**
     * Mirrors the sound button icon, is read by the sound click handler to compute the toggled
     * value, and is what isButtonActive reports for SOUND.
     */
    private var soundEnabled: Boolean = false
    private var paused: Boolean = false

    private val pauseButton: TextView = parentView.findViewById<TextView>(ResourceIds3.audio_pause_button).apply {
        setOnClickListener { callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.PAUSE, false) }
    }

    private val closeButton: TextView = parentView.findViewById<TextView>(ResourceIds3.audio_close_button).apply {
        setOnClickListener { callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.CLOSE, false) }
    }

    private val soundButton: TextView = parentView.findViewById<TextView>(ResourceIds3.audio_sound_button).apply {
        setOnClickListener {
            // Sends the opposite of the value before the tap; soundEnabled itself changes only
            // through setButtonActive(SOUND, ...), so the icon follows only once that is called.
            EventBus.IMPL.setSoundEnabled(!soundEnabled)
            callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.SOUND, false)
        }
    }

    /**
     * Only the container comes from parentView; the views below are searched inside it, so the
     * layout must nest them there or the non-null assignments throw during construction.
     */
    private val container: View = parentView.findViewById(ResourceIds3.audio_controls_container)
    private val overlay: View = container.findViewById(ResourceIds3.audio_controls_overlay)
    private val progressView: View = container.findViewById(ResourceIds3.audio_controls_progress)
    private val title: TextView = container.findViewById<TextView>(ResourceIds3.audio_controls_title).apply {
        setOnClickListener { callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.TITLE, false) }
    }

    private val titleArrow: View = container.findViewById<View>(ResourceIds3.audio_controls_title_arrow).apply {
        setOnClickListener { callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.TITLE, false) }
    }

    private val closeIcon: View = container.findViewById<View>(ResourceIds3.audio_controls_close_icon).apply {
        setOnClickListener { callback?.onControlClick(this@AudioControls, PlayerControls.ControlButton.CLOSE, false) }
    }

    /**
     * Read only by setVisible, so a new state changes nothing until the next show.
     */
    private var state = VideoContainer.ContainerState.DEFAULT

    init {
        // Nothing else in this class shows the progress view again.
        progressView.visibility = View.GONE
        // Starts as sound on: soundEnabled becomes true with the sound-on icon, so the first sound
        // tap asks EventBus to turn sound off.
        setButtonActive(PlayerControls.ControlButton.SOUND, true)
    }

    override fun setControlsListener(callback: PlayerControls.ControlsListener) {
        this.callback = callback
    }

    override fun setSoundChecked(isChecked: Boolean) {}

    override fun applyState(state: VideoContainer.ContainerState) {
        this.state = state
    }

    override fun setPinned(pinned: Boolean) {
        // You can't pin audio controls
    }

    override fun isPinned(): Boolean {
        return false
    }

    override fun setTitle(text: String) {
        this.title.text = text
    }

    override fun isVisible(): Boolean {
        return container.visibility == View.VISIBLE
    }

    override fun setVisible(visible: Boolean) {
        // Clearing any pending hide first makes repeated shows restart the timer: a show at 0 ms
        // and another at 2000 ms hides at 5500 ms, not at 3500 ms.
        container.removeCallbacks(hideRunnable)
        container.visibility = if (visible) View.VISIBLE else View.GONE
        // The overlay always takes the same visibility as the container.
        overlay.visibility = container.visibility
        if (visible && state != VideoContainer.ContainerState.MINIMIZED) {
            container.postDelayed(hideRunnable, 3500)
        }
    }

    /**
     * Calls setVisible(false), which cancels itself again and schedules nothing further because
     * visible is false.
     */
    private val hideRunnable = Runnable { setVisible(false) }

    override fun setButtonVisible(button: PlayerControls.ControlButton, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Only these three buttons have views that can be shown or hidden here.
        when (button) {
            PlayerControls.ControlButton.TITLE -> this.title.visibility = visibility
            PlayerControls.ControlButton.TITLE_ARROW -> this.titleArrow.visibility = visibility
            PlayerControls.ControlButton.CLOSE -> this.closeIcon.visibility = visibility
            else -> {
                // PAUSE, ... are disabled for audio controls
            }
        }
    }

    override fun isButtonActive(button: PlayerControls.ControlButton): Boolean {
        // Every button other than SOUND and PAUSE reports false.
        return when (button) {
            PlayerControls.ControlButton.SOUND -> soundEnabled
            PlayerControls.ControlButton.PAUSE -> paused
            else -> false
        }
    }

    override fun setButtonActive(button: PlayerControls.ControlButton, active: Boolean) {
        when (button) {
            PlayerControls.ControlButton.SOUND -> {
                soundEnabled = active
                // The label is a string resource, so the icon changes with the stored flag.
                soundButton.setText(if (active) StringRes.sound_on_icon else StringRes.fa_volume_off)
            }

            PlayerControls.ControlButton.PAUSE -> {
                paused = active
                pauseButton.setText(if (active) StringRes.pause_active_icon else StringRes.pause_inactive_icon)
            }

            else -> {
                // Other buttons have no active state in audio controls
            }
        }
    }

    override fun getNavigation(): Navigator {
        return parent.getNavigation()
    }

    override fun isVisible2(): Boolean {
        return parent.isVisible2()
    }

    override fun setButtonEnabled(button: PlayerControls.ControlButton, enabled: Boolean) {
        // Only the sound and pause views can be enabled or disabled; other buttons are ignored.
        when (button) {
            PlayerControls.ControlButton.SOUND -> soundButton.isEnabled = enabled
            PlayerControls.ControlButton.PAUSE -> pauseButton.isEnabled = enabled
            else -> {
            }
        }
    }

    fun canInteract(): Boolean {
        // Always true; audio controls never block interaction.
        return true
    }
}
