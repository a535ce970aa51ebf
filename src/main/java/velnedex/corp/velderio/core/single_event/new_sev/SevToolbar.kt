package velnedex.corp.velderio.core.single_event.new_sev

/**
 * The button row at the top of the single-event page.
 */
interface SevToolbar {

    /**
     * The toolbar's buttons, in the order they are laid out.
     */
    enum class IconType {
        BACK,
        MATCH_INFO,
        MATCH_TRACKER,
        VIDEO,
        AUDIO_COMMENTS,
        LIVE_ALERTS,
        MORE_MATCHES
    }

    fun interface Listener {
        fun onIconClick(icon: IconType)
    }
}
