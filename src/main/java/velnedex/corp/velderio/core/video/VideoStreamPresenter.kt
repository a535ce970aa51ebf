/*
 * Specialises event streaming for a resizable player. It chooses between match-tracker and
 * live-stream media, and records the player size percentage carried by the loaded media URL. It
 * also adjusts playback, stopping, double-tap and reload handling around the picture-in-picture
 * state.
 */
package velnedex.corp.velderio.core.video

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.PlayerControls.ControlButton
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource

class VideoStreamPresenter(context: ClientContext, event: Event) : EventStreamingPresenter<ResizableVideoView>(context, event) {
    /**
     * Stays 100 until onDataLoaded replaces it with the loaded value.
     */
    private var maxPlayerSize: Int = 100
        private set

    override fun findMedia(provider: StreamProvider): EventMedia? {
        // A PERFORM_V2 request in a visualization container uses the match tracker from the event
        // media; a null view or parent falls through to the live-stream lookup.
        if (provider == StreamProvider.PERFORM_V2 && view?.parent?.contentType === ContentType.VISUALIZATION) {
            return StreamSelector.findMatchTracker(provider, event.media)
        }
        return StreamSelector.findLiveStream(provider, event, mClientContext)
    }

    override fun onDataLoaded(resultConditions: MediaUrl, args: StreamSource) {
        // Set before the base call posts playback, so the value is current by the time playback
        // starts.
        maxPlayerSize = resultConditions.playerSizePercentage
        super.onDataLoaded(resultConditions, args)
    }

    override fun stopView(view: ResizableVideoView) {
        // While PiP is shown the view keeps playing instead of stopping.
        if (!view.isPipShown) {
            super.stopView(view)
        }
    }

    override fun onDoubleTap(view: VideoView): Boolean {
        // In fullscreen a double tap returns to portrait and counts as handled.
        if (view.parent?.state === ContainerState.FULLSCREEN) {
            view.parent?.setOrientation(Navigator.Orientation.PORTRAIT)
            return true
        }
        return super.onDoubleTap(view)
    }

    fun getMaxPlayerSizePercentage(): Int {
        return maxPlayerSize
    }

    override fun startPlayback(view: ResizableVideoView, event: Event, args: StreamSource) {
        super.startPlayback(view, event, args)
        // Turns off the sound that the base call enabled, while the spinner shows.
        view.controls.setButtonEnabled(ControlButton.SOUND, false)
        view.showSpinner()
    }

    override fun configurePip(view: ResizableVideoView) {
        // A PiP window whose stream has ended skips the access check and reload.
        if (view.isPipShown && view.isStreamEnded) {
            return
        }
        super.configurePip(view)
    }
}
