/*
 * Adds pause and control-enabling calls to VideoView and nests VideoArguments, a value holder for
 * a stream url plus event id, name and league.
 */
package velnedex.corp.velderio.core.video

interface VideoPlayerControls : VideoView {
    fun setPaused(paused: Boolean)
    fun setControlsEnabled(enabled: Boolean)

    /**
     * url is private, so outside code sees it only through equals, hashCode and toString.
     */
    class VideoArguments constructor(
        private val url: String,
        val eventId: String,
        val eventName: String,
        val eventLeague: String
    ) {
        // Two arguments are equal only when all four fields match, the private url included.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoArguments) return false
            if (url != other.url) return false
            if (eventId != other.eventId) return false
            if (eventName != other.eventName) return false
            if (eventLeague != other.eventLeague) return false
            return true
        }

        override fun hashCode(): Int {
            // The hash combines the same four fields as equals, each step multiplying by 31, so
            // equal arguments hash alike.
            var result = url.hashCode()
            result = 31 * result + eventId.hashCode()
            result = 31 * result + eventName.hashCode()
            result = 31 * result + eventLeague.hashCode()
            return result
        }

        override fun toString(): String {
            return "Arguments(url=$url, eventId=$eventId, eventName=$eventName, eventLeague=$eventLeague)"
        }
    }
}
