package norlavo

/**
 * Holds the most recently created LoggerWrapper, so code without a logger at hand can reach one.
 */
internal object LoggerProvider {
    @Volatile
    var logger: LoggerWrapper? = null
}
