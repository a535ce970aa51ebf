/*
 * Drives full-screen playback for an event. During picture-in-picture setup it hides the parent,
 * disables the fullscreen, sound and stream-toggle buttons, and posts the start of playback. Each
 * incoming event re-checks content access, and the view stops with an error when access is denied.
 */
package velnedex.corp.velderio.core.video

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event

class FullscreenVideoPresenter(context: ClientContext, event: Event) :
    EventVideoPresenter<InlineVideoView>(context, event) {

    override fun configurePip(view: InlineVideoView) {
        // All setup is skipped, including the base configuration, when picture-in-picture is
        // already showing and the stream has ended.
        if (view.isPipShown && view.isStreamEnded) {
            return
        }
        super.configurePip(view)

        view.parent?.setVisible(false)

        view.controls.setButtonActive(PlayerControls.ControlButton.FULLSCREEN, false)
        view.controls.setButtonActive(PlayerControls.ControlButton.SOUND, false)
        view.controls.setButtonActive(PlayerControls.ControlButton.STREAM_TOGGLE, false)

        // Playback starts through the view's post2 rather than inline, and the spinner is shown
        // only once startPlayback returns.
        view.post2 { startFullscreenPlayback(this, view) }
    }

    override fun onEvent(event: Event) {
        postViewAction { view -> verifyAccess(this, event, view) }
    }

    override fun onViewBound(view: InlineVideoView) {
        if (!view.isPipShown) {
            super.onViewBound(view)
        }
    }

    private fun startFullscreenPlayback(presenter: FullscreenVideoPresenter, view: InlineVideoView) {
        presenter.startPlayback(view, presenter.event, VideoStreamLoader.StreamSource("", StreamProvider.BET_RADAR))
        view.showSpinner()
    }

    private fun verifyAccess(presenter: FullscreenVideoPresenter, event: Event, view: InlineVideoView) {
        // The check uses the view's own content type, so the same event can pass for one view and
        // fail for another.
        if (!EventVideoPresenter.isContentAvailable(presenter.mClientContext, view, event, view.contentType)) {
            view.stop()
            presenter.showError(view, presenter.getErrorType(view))
        }
    }
}
