/*
 * Answers audio and video questions for a single event by reading its streams through
 * StreamSelector, together with the brand config and the client's current time. Availability
 * checks and user selections are forwarded to the VideoCallback, tagged with the stored eventId
 * and eventName. When event is null, the stream queries return an empty string, null or false, but
 * isContentAvailable and notifyContentSelected still reach the callback. streamEnabled is read
 * from the brand config once, at construction.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.video.StreamProvider
import velnedex.corp.velderio.core.video.VideoContainer

class EventVideoHelper(
    private val context: ClientContext,
    private val eventId: String,
    private val eventName: String,
    private val event: Event?,
    private val callback: VideoCallback
) {

    interface VideoCallback {

        fun isContentAvailable(eventId: String?, contentType: VideoContainer.ContentType?): Boolean

        fun onContentSelected(eventId: String?, eventName: String?, contentType: VideoContainer.ContentType?, provider: StreamProvider?)

    }

    private val streamEnabled: Boolean = context.getBrandConfig().features.isStreamEnabled()

    fun getAudioIcon(): String {
        event?.let {
            // Picks the selected audio icon only when the callback reports AUDIO content as
            // available for this eventId; otherwise it picks the plain audio icon.
            return context.getTextProvider().getEnumText(if (isContentAvailable(VideoContainer.ContentType.AUDIO)) UiStringKey.AUDIO_ICON_SELECTED else UiStringKey.AUDIO_ICON)
        } ?: return ""
    }

    fun getAudioProvider(): StreamProvider? {
        event?.let {
            return StreamSelector.getAudioProvider(it.getStreams())
        } ?: return null
    }

    fun isStreamEnabled(): Boolean {
        return streamEnabled
    }

    fun getEventId(): String {
        return eventId
    }

    fun getVideoIcon(): String {
        event?.let {
            // Unlike getAudioIcon, this does not consult availability: any non-null event yields
            // the selected video icon text.
            return context.getTextProvider().getEnumText(UiStringKey.VIDEO_ICON_SELECTED)
        } ?: return ""
    }

    fun getVideoProvider(): StreamProvider? {
        event?.let {
            return StreamSelector.getStreamingProvider(it.getStreams(), context)
        } ?: return null
    }

    fun getHighlightProvider(): StreamProvider? {
        event?.let {
            return StreamSelector.getMatchTrackerProvider(it.getStreams())
        } ?: return null
    }

    fun isLive(): Boolean {
        event?.let {
            return it.isLive
        } ?: return false
    }

    /**
     * Uses the eventId passed to the constructor, not the id of the event object, so it still
     * works when event is null.
     */
    fun isContentAvailable(contentType: VideoContainer.ContentType?): Boolean {
        return callback.isContentAvailable(eventId, contentType)
    }

    /**
     * All four conditions must hold. Abios streaming must be off, an audio stream must exist, the
     * sport must not be virtual, and the current time must be at or past the start time. With
     * start 1000 and current time 999, the result is false.
     */
    fun isUpcomingVideo(): Boolean {
        return event?.let { !StreamSelector.isAbiosStreamingEnabled(it.getStreams(), context) &&
                StreamSelector.hasAudio(it.getStreams()) &&
                !it.getSport().isVirtual && context.getCurrentTime().time >= it.getStartTime()
        } ?: false
    }

    /**
     * Needs Abios streaming to be on, the opposite of isUpcomingVideo's first condition. So the
     * two methods are never true for the same event at the same moment.
     */
    fun isEventStarted(): Boolean {
        // Races count as started regardless of their start time
        return event?.let{ event ->
            StreamSelector.isAbiosStreamingEnabled(event.getStreams(), context) &&
            !event.getSport().isVirtual &&
            (event.getSport()?.isRace() == true || context.getCurrentTime().time >= event.getStartTime())
        } ?: false
    }

    /**
     * Needs both a match tracker stream and a live event; streamEnabled is not checked here.
     */
    fun isLiveVideoAvailable(): Boolean {
        return event?.let {
            StreamSelector.hasMatchTracker(it.getStreams()) && it.isLive
        } ?: false
    }

    fun notifyContentSelected(contentType: VideoContainer.ContentType?, provider: StreamProvider?) {
        callback.onContentSelected(eventId, eventName, contentType, provider)
    }
}
