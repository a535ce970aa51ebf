/*
 * Container contract a screen host fulfils: it shows an event's stream for a content type, toggles
 * visibility and reports playback end through VideoCallback.
 */
package velnedex.corp.velderio.core.video

import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.video.VideoContainer.ContentType

interface VideoContainer2 : ScreenHost {
    fun setVisible(visible: Boolean)
    fun showStream(event: Event, contentType: ContentType)
    fun setCallback(callback: VideoCallback)

    interface VideoCallback {
        fun onEnded()
    }
}
