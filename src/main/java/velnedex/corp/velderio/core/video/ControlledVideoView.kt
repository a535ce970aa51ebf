/*
 * Contract for a video view whose controls can be switched on or off and that can leave
 * fullscreen, plus the callbacks a player uses to report playback changes.
 */
package velnedex.corp.velderio.core.video

interface ControlledVideoView : VideoView {
    fun setControlsEnabled(enabled: Boolean)
    fun exitFullscreen()

    interface VideoListener {
        fun onPlaybackStarted()
        fun onPlaybackReady()
        fun onNoStreamAvailable()
        fun onStreamTypeChanged(type: ErrorView.VideoErrorType)
        fun onVisibilityChanged(visible: Boolean)
        fun onError(errorCode: Int, error: String?)
    }
}
