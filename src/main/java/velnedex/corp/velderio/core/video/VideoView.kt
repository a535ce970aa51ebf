/*
 * Contract for a navigable video view. It is bound to an event, loaded with a stream source and
 * stopped, and it exposes its error view, container, controls, and its picture-in-picture and
 * stream-end flags; VideoPresenter reads these flags to decide binding and fullscreen handling.
 * StreamingServiceArgs bundles a stream URL with its provider, content type and event details, and
 * defaults to DASH with no DRM.
 */
package velnedex.corp.velderio.core.video

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.DrmConfig
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer.UiElement
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource
import java.io.Serializable

interface VideoView : NavigationEntry {
    val streamInfo: ErrorView
    val videoContainer: VideoContainer2

    fun showSpinner()
    /**
     * Hides the error overlay shown over the stream.
     */
    fun dismissOverlay()
    fun bindEvent(event: Event)
    fun addControl(uiElement: UiElement)
    fun updateHeight(state: ContainerState, requestedHeight: Int)
    fun stop()
    fun load(event: Event, args: StreamSource)
    val contentType: ContentType
    val streamType: ContentType
    val isActive: Boolean
    val event: Event
    val controls: PlayerControls
    val isPipShown: Boolean
    val isStreamEnded: Boolean
    /**
     * Null when the view is in no container; VideoPresenter then skips its container changes.
     */
    val parent: VideoContainer?

    data class StreamingServiceArgs(
        val url: String,
        val provider: StreamProvider,
        val contentType: ContentType,
        val drmData: DrmConfig? = null,
        val protocol: MediaUrl.StreamProtocol = MediaUrl.StreamProtocol.DASH,
        val eventId: String,
        val eventName: String,
        val eventLeague: String
    ) : Serializable
}
