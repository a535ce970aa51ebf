/*
 * Wraps an optional Logger so that every call does nothing when no delegate is set. It registers
 * itself as LoggerProvider.logger on construction, so the most recently built wrapper is the
 * shared one. The lazy methods run their message builders only after isLoggable passes, so no text
 * is built for filtered levels.
 */
package norlavo

import com.amplitude.common.Logger

internal class LoggerWrapper(
    internal val delegate: Logger?,
) : Logger {
    init {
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

    /**
     * Without a delegate, this reads as INFO and writes are dropped.
     */
    override var logMode: Logger.LogMode
        get() = delegate?.logMode ?: Logger.LogMode.INFO
        set(value) {
            delegate?.logMode = value
        }

    fun isLoggable(logMode: Logger.LogMode): Boolean {
        // Compares by enum declaration order: a level passes when the delegate's threshold is at
        // or before it; with no delegate nothing passes.
        return delegate != null && delegate.logMode <= logMode
    }

    fun logErrorLazy(message: () -> Any) {
        if (!isLoggable(Logger.LogMode.ERROR)) return
        delegate?.error(message().toString())
    }

    fun logDebugLazy(message: () -> Any) {
        if (!isLoggable(Logger.LogMode.DEBUG)) return
        delegate?.debug(message().toString())
    }

    fun logWarnLazy(message: () -> Any) {
        if (!isLoggable(Logger.LogMode.WARN)) return
        delegate?.warn(message().toString())
    }

    fun logInfoLazy(message: () -> Any) {
        if (!isLoggable(Logger.LogMode.INFO)) return
        delegate?.info(message().toString())
    }

    fun logError(
        exception: Throwable,
        message: () -> Any,
    ) {
        if (!isLoggable(Logger.LogMode.ERROR)) return
        delegate?.error(message().toString())
        // The stack trace is logged as a second error line after the message.
        delegate?.error(exception.stackTraceToString())
    }
}
