/*
 * Presents an inline player for an event that looks up only audio media and reports fullscreen and
 * minimizing as unsupported. Every stream, visibility and control callback is deferred through
 * postViewLockedAction and then acts on the view handed to its lambda. Errors go to showError, and
 * the two access-related error types also send an analytics record tagged as audio content.
 */
package velnedex.corp.velderio.core.video

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType
import velnedex.corp.velderio.core.video.VideoContainer.ContentType

class InlineVideoPresenter(context: ClientContext, event: Event) :
    EventStreamingPresenter<VideoPlayerControls>(context, event),
    ControlledVideoView.VideoListener {

    /**
     * Only the audio media for the given provider is picked from the event's media, and the result
     * is nullable.
     */
    override fun findMedia(provider: StreamProvider): EventMedia? {
        return StreamSelector.findAudio(provider, event.media)
    }

    /**
     * This returns false for every provider, whatever the argument.
     */
    override fun supportsFullscreen(provider: StreamProvider): Boolean = false

    /**
     * Nothing of its own when the view attaches: the base binding runs (subscriptions, controls,
     * the stream's load), as for the other stream presenters.
     */
    override fun onViewAttached(view: VideoPlayerControls) {
        super.onViewAttached(view)
    }

    /**
     * A change of stream type is shown as an error of that same type, through reportError into
     * showError.
     */
    override fun onStreamTypeChanged(type: VideoErrorType) {
        postViewLockedAction { view -> reportError(this, type, view) }
    }

    override fun showError(view: VideoPlayerControls, errorType: VideoErrorType) {
        super.showError(view, errorType)
        // These are identity checks on the enum. Only NO_AUTHORIZED and NO_STREAM_AVAILABLE add
        // the analytics report, and any other type gets just the base error display.
        if (errorType === VideoErrorType.NO_AUTHORIZED || errorType === VideoErrorType.NO_STREAM_AVAILABLE) {
            // The lambda parameter shadows the method's view, so the report reads stream info from
            // the view supplied by postViewLockedAction.
            postViewLockedAction { view -> showErrorMessage(errorType, this, view) }
        }
    }

    /**
     * This goes through showError, so it also triggers the NO_STREAM_AVAILABLE analytics report.
     */
    override fun onNoStreamAvailable() {
        postViewLockedAction { view -> reportNoStream(this, view) }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        postViewLockedAction { view -> applyVisibility(visible, view) }
    }

    /**
     * Player errors from the listener are dropped without any change to the view.
     */
    override fun onError(errorCode: Int, error: String?) {}

    override fun onPlaybackReady() {
        postViewLockedAction { view -> playView(view) }
    }

    override fun onPlaybackStarted() {
        postViewLockedAction { view -> pauseView(view) }
    }

    override val isMinimizeSupported: Boolean
        get() = false

    override fun onControlClick(
        controls: PlayerControls,
        button: PlayerControls.ControlButton,
        isChecked: Boolean
    ) {
        // SOUND and PAUSE are handled here by reading the button's current active state rather
        // than isChecked. Every other button falls back to the base handling, which does receive
        // isChecked.
        when (button) {
            PlayerControls.ControlButton.SOUND -> postViewLockedAction { view ->
                applySoundState(controls, view)
            }

            PlayerControls.ControlButton.PAUSE -> postViewLockedAction { view ->
                applyPauseState(controls, view)
            }

            else -> super.onControlClick(controls, button, isChecked)
        }
    }

    private fun pauseView(view: VideoPlayerControls) {
        view.setPaused(true)
    }

    private fun playView(view: VideoPlayerControls) {
        view.showSpinner()
    }

    private fun applySoundState(controls: PlayerControls, view: VideoPlayerControls) {
        // Controls are enabled while the SOUND button is inactive and disabled while it is active.
        view.setControlsEnabled(!controls.isButtonActive(PlayerControls.ControlButton.SOUND))
    }

    private fun applyPauseState(controls: PlayerControls, view: VideoPlayerControls) {
        // The paused flag is the inverse of the PAUSE button's active state: an active PAUSE
        // button gives setPaused(false).
        view.setPaused(!controls.isButtonActive(PlayerControls.ControlButton.PAUSE))
    }

    private fun reportError(presenter: InlineVideoPresenter, errorType: VideoErrorType, view: VideoPlayerControls) {
        presenter.showError(view, errorType)
    }

    private fun reportNoStream(presenter: InlineVideoPresenter, view: VideoPlayerControls) {
        presenter.showError(view, VideoErrorType.NO_STREAM_AVAILABLE)
    }

    private fun applyVisibility(visible: Boolean, view: VideoPlayerControls) {
        view.parent?.setVisible(visible)
    }

    private fun showErrorMessage(errorType: VideoErrorType, presenter: InlineVideoPresenter, view: VideoPlayerControls) {
        val info = view.streamInfo
        // A seek-named analytics call serves as the error report. It carries the AUDIO content
        // type, a fixed -1, the stream info's message for this error type, and the presenter's
        // event.
        AnalyticsEventHub.IMPL.onStreamSeek(
            ContentType.AUDIO,
            -1,
            info.getErrorMessage(errorType, ContentType.AUDIO),
            presenter.event
        )
    }
}
