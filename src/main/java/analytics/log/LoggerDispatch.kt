package analytics.log

import com.segment.analytics.kotlin.core.Analytics

/**
 * Where dispatch writes its entries: the console unless another logger is set.
 */
var dispatchLogger: Logger = ConsoleLogger()

fun Analytics.Companion.dispatch(message: String, kind: LogLevel = LogLevel.ERROR) {
    val logger = dispatchLogger
    // Every entry is timestamped here, even a debug entry that is then dropped.
    val logEntry = LogMessage(kind, message)
    when (kind) {
        LogLevel.DEBUG -> {
            // debug messages are only logged when debug logging is enabled
            if (debugLogsEnabled) {
                logger.log(logEntry)
            }
        }
        else -> {
            // all non debug logs are always logged
            logger.log(logEntry)
        }
    }
}
