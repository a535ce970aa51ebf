package velnedex.corp.velderio.core.single_event

/**
 * The header of the racing single-event page: the race title and its watch, map and live-alerts
 * buttons, whose clicks go to the Listener.
 */
interface SelectionsPresenter {

    enum class ButtonType {
        WATCH,
        MAP,
        LIVE_ALERTS
    }

    /**
     * What a click in the header asks for.
     */
    enum class Action {
        WATCH,
        MAP,
        LIVE_ALERTS,
        BACK
    }

    interface Listener {
        fun onActionClicked(action: Action)
    }

    fun setCallback(listener: Listener)

    fun setTitle(title: String)

    fun setTitleArrowVisible(visible: Boolean)

    fun setButtonState(type: ButtonType, enabled: Boolean, checked: Boolean)
}
