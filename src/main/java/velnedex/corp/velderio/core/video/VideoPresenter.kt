/*
 * Drives a ControlledVideoView for one event: it finds the live stream through StreamSelector,
 * keeps the player size cap from loaded media data, and answers the view's VideoListener
 * callbacks. Most callbacks do not touch the view directly but post a ViewAction through
 * postViewLockedAction, and that action then changes the view or its parent container (error
 * overlay, loading, visibility, sound). Binding and unbinding go to the superclass except around
 * picture-in-picture. Control clicks always reach the superclass first, and only the sound and
 * stream-toggle buttons get extra handling here.
 */
package velnedex.corp.velderio.core.video

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.video.PlayerControls.ControlButton
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer.TrackAction
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource

class VideoPresenter(context: ClientContext, event: Event) : EventStreamingPresenter<ControlledVideoView>(context, event), ControlledVideoView.VideoListener {
    /**
     * Stays 100 until onDataLoaded copies playerSizePercentage from a resolved MediaUrl.
     */
    private var maxPlayerSizePercentage = 100

    /**
     * Uses whatever StreamSelector.findLiveStream picks for this event; the result may be null, as
     * the return type allows.
     */
    override fun findMedia(provider: StreamProvider): EventMedia? {
        return StreamSelector.findLiveStream(provider, event, mClientContext)
    }

    /**
     * Does nothing, so the view is left unchanged when playback starts.
     */
    override fun onPlaybackStarted() {

    }

    override fun onDataLoaded(resultConditions: MediaUrl, args: StreamSource) {
        // Stored before super runs, so the cap is already updated while the superclass handles the
        // loaded data.
        maxPlayerSizePercentage = resultConditions.playerSizePercentage
        super.onDataLoaded(resultConditions, args)
    }

    override fun onPlaybackReady() {
        // Once playback is ready, the view shows its spinner and its controls become visible.
        postViewLockedAction(ViewAction { view: ControlledVideoView -> showReady(view) })
    }

    override fun onNoStreamAvailable() {
        postViewLockedAction(ViewAction { view: ControlledVideoView -> showNoStream(this, view) })
    }

    override fun onStreamTypeChanged(type: ErrorView.VideoErrorType) {
        postViewLockedAction(ViewAction { view: ControlledVideoView -> showStreamType(this, type, view) })
    }

    /**
     * In fullscreen, a double tap leaves fullscreen and reports the tap as handled. With no parent
     * container, or in any other state, the superclass decides. The cast assumes the view is a
     * ControlledVideoView.
     */
    override fun onDoubleTap(view: VideoView): Boolean {
        val parent = view.parent
        if (parent != null) {
            if (parent.state == ContainerState.FULLSCREEN) {
                (view as ControlledVideoView).exitFullscreen()
                return true
            }
        }
        return super.onDoubleTap(view)
    }

    /**
     * Live alerts gate the feature for animal sports; the general notification switch gates it
     * otherwise.
     */
    fun isFeatureEnabled(isAnimalSport: Boolean): Boolean {
        val settings: UserSettings = mClientContext.getUserDataManager().getSettings()
        return if (isAnimalSport) settings.isLiveAlertsEnabled() else settings.isNotificationsOn()
    }

    /**
     * The container shows its loading state while the player buffers.
     */
    fun onBufferingChanged(isBuffering: Boolean) {
        postViewLockedAction(ViewAction { view: ControlledVideoView -> view.parent?.showLoading(isBuffering) })
    }

    override fun onVisibilityChanged(visible: Boolean) {
        postViewLockedAction(ViewAction { view: ControlledVideoView -> applyVisibility(visible, view) })
    }

    override fun canAutoPlay(): Boolean {
        // A missing view or parent gives a null state, so auto play is allowed only in fullscreen.
        val state = view?.parent?.state
        return state == ContainerState.FULLSCREEN
    }

    override fun onError(errorCode: Int, error: String?) {
        // Errors go only to analytics, tagged as VIDEO content; the view is not changed.
        AnalyticsEventHub.IMPL.onStreamError(error, ContentType.VIDEO)
    }

    override fun onViewBound(view: ControlledVideoView) {
        // While picture-in-picture is shown, the superclass binding is skipped.
        if (!view.isPipShown) {
            super.onViewBound(view)
        }
    }

    override fun onViewUnbound(view: ControlledVideoView) {
        // Unbinding is skipped only when picture-in-picture is shown and the stream has ended;
        // either condition alone still unbinds.
        if (view.isPipShown && view.isStreamEnded) {
            return
        }
        super.onViewUnbound(view)
    }

    override fun onControlClick(controls: PlayerControls, button: ControlButton, isChecked: Boolean) {
        // SOUND and STREAM_TOGGLE post a view action after the superclass has handled the click;
        // all other buttons get nothing more.
        super.onControlClick(controls, button, isChecked)
        when (button) {
            ControlButton.SOUND -> postViewLockedAction(ViewAction { view: ControlledVideoView -> applySoundToggle(controls, view) })
            ControlButton.STREAM_TOGGLE -> postViewLockedAction(ViewAction { view: ControlledVideoView -> applyStreamToggle(this, isChecked, view) })
            else -> {
            }
        }
    }

    private fun applySoundToggle(controls: PlayerControls, view: ControlledVideoView) {
        // Reads the button's active state, not isChecked. For example, with sound off the
        // container is muted and the view's controls are disabled.
        val soundOn = controls.isButtonActive(ControlButton.SOUND)
        val container = view.parent
        container?.isSoundEnabled = soundOn
        view.setControlsEnabled(soundOn)
    }

    private fun applyStreamToggle(presenter: VideoPresenter, enabled: Boolean, view: ControlledVideoView) {
        // The steps run in this order: tap tracking is queued, the toggle is saved to local
        // settings, playback stops, and then the unbind path runs.
        presenter.postViewLockedAction(ViewAction { view: ControlledVideoView -> trackTap(presenter, view) })
        presenter.mClientContext.getLocalSettings().setVideoStreamingToggle(enabled)
        view.stop()
        // Goes through onViewUnbound, so a hidden view whose stream has ended stays attached.
        presenter.onViewUnbound(view)
    }

    private fun trackTap(presenter: VideoPresenter, view: ControlledVideoView) {
        AnalyticsEventHub.IMPL.trackVideoAction(presenter.event, view.streamType, TrackAction.TAP)
    }

    private fun showStreamType(presenter: VideoPresenter, type: ErrorView.VideoErrorType, view: ControlledVideoView) {
        // Stream type changes and missing streams both end in showError, each with its matching
        // error type.
        presenter.showError(view, type)
    }

    fun getMaxPlayerSizePercentage(): Int {
        return maxPlayerSizePercentage
    }

    private fun showNoStream(presenter: VideoPresenter, view: ControlledVideoView) {
        presenter.showError(view, ErrorView.VideoErrorType.NO_STREAM_AVAILABLE)
    }

    private fun applyVisibility(visible: Boolean, view: ControlledVideoView) {
        val container = view.parent
        // Without a parent container, the visibility change is dropped.
        container?.isVisible = visible
    }

    private fun showReady(view: ControlledVideoView) {
        view.showSpinner()
        view.controls.isVisible = true
    }
}
