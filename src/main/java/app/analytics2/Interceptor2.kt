package app.analytics2

interface Interceptor2 {
    /**
     * Builds MessageData from the navigator; prefix may be null.
     */
    fun create(amplitude: ValtaRenNavigator, prefix: String?): MessageData
}
