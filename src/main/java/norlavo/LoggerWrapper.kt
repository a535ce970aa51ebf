package norlavo

import T6.a_2

/**
 * Forwards to an optional delegate. With no delegate, every call does nothing.
 */
internal class LoggerWrapper(
    private val delegate: a_2?,
) : a_2 {
    init {
        // Publishes this wrapper globally; the most recently created instance replaces any earlier
        // one.
        LoggerProvider.logger = this
    }

    override fun error(message: String) {
        delegate?.error(message)
    }

    override fun info(message: String) {
        delegate?.info(message)
    }

    override fun warn(message: String) {
        delegate?.warn(message)
    }

    override fun debug(message: String) {
        delegate?.debug(message)
    }

    override fun getLogMode(): a_2.a_3 {
        // INFO is only reported here. With no delegate, isLoggable is still false.
        return delegate?.logMode ?: a_2.a_3.INFO
    }

    fun isLoggable(logMode: a_2.a_3): Boolean {
        // Logs when the delegate's mode is at or before the requested level in the enum's order.
        return delegate != null && delegate.logMode <= logMode
    }

    fun logErrorLazy(message: () -> String) {
        if (!isLoggable(a_2.a_3.ERROR)) return
        delegate?.error(message())
    }

    fun logDebugLazy(message: () -> String) {
        if (!isLoggable(a_2.a_3.DEBUG)) return
        delegate?.debug(message())
    }

    fun logWarnLazy(message: () -> String) {
        if (!isLoggable(a_2.a_3.WARN)) return
        delegate?.warn(message())
    }

    fun logInfoLazy(message: () -> String) {
        if (!isLoggable(a_2.a_3.INFO)) return
        delegate?.info(message())
    }

    fun logError(
        exception: Throwable,
        message: () -> String,
    ) {
        // Writes two entries, the message and then the full stack trace.
        if (!isLoggable(a_2.a_3.ERROR)) return
        delegate?.error(message())
        delegate?.error(exception.stackTraceToString())
    }
}
