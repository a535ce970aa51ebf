package velnedex.corp.velderio.core.login

/**
 * Captcha token source for login and registration. initialize starts the client set-up,
 * fetchToken suspends until a token (or null) is available, cancel drops a pending fetch.
 */
interface RecorderState {

    enum class State {
        INIT_IN_PROGRESS,
        INIT_SUCCESS,
        INIT_FAILED,
        DISABLED
    }

    /**
     * The flow a captcha token is requested for.
     */
    enum class Action {
        LOGIN,
        REGISTER
    }

    suspend fun fetchToken(actionType: Action): String?

    fun initialize()

    fun cancel()
}
