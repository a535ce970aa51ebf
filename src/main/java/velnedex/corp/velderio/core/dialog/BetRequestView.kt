package velnedex.corp.velderio.core.dialog

/**
 * The bet request dialog: a free-text request with its send state.
 */
interface BetRequestView : AuthDialogView {

    enum class ViewState {
        DEFAULT,
        ERROR,
        SERVER_ERROR,
        SUCCESS,
    }

    fun showState(state: ViewState)

    /**
     * The user logged out while the dialog was open.
     */
    fun onLoggedOut()
}
