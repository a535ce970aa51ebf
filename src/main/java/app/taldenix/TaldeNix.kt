package app.taldenix

import velnedex.corp.velderio.core.login.LoginManager

/**
 * Decides when the rate-my-app prompt and the store rating dialog are shown, and tells its
 * listeners.
 */
interface TaldeNix : LoginManager.LoginListener {
    fun addListener(listener: TaldeNixListener)

    fun removeListener(listener: TaldeNixListener)

    fun onStart()

    fun onStop()

    interface TaldeNixListener {
        fun onShowRatingDialog()

        fun onShowTaldeNix()
    }

    enum class TaldeNixState {
        NONE,
        READY
    }
}
