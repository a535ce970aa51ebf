package velnedex.corp.velderio.core.video

/**
 * The companies that deliver an event's streams and trackers, named as in EventMedia.provider.
 * Web-content providers play in a web view instead of the video player.
 */
enum class StreamProvider(val isWebContent: Boolean) {
    ABELSON(false),
    ABIOS(true),
    ATR(false),
    BETGENIUS(false),
    BET_RADAR(false),
    BET_RADAR_STATS(false),
    GBVISION(false),
    IMG(false),
    PERFORM_V2(true),
    QUAN(false),
    RUK(true),
    SIS(false);

    companion object {
        /**
         * Null for a null or unknown name.
         */
        @JvmStatic
        fun fromName(name: String?): StreamProvider? = entries.firstOrNull { it.name == name }

        @JvmStatic
        fun findByName(name: String?): StreamProvider? = fromName(name)
    }
}
