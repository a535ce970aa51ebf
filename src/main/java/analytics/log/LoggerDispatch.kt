package analytics.log

import com.segment.analytics.kotlin.core.a_2

fun a_2.b_2.dispatch(message: String, kind: LogLevel = LogLevel.ERROR) {
    val logger = b()
    // Every entry is timestamped here, even a debug entry that is then dropped.
    val logEntry = LogMessage(kind, message)
    when (kind) {
        LogLevel.DEBUG -> {
            // debug messages are only logged when debug logging is enabled
            if (a()) {
                logger.log(logEntry)
            }
        }
        else -> {
            // all non debug logs are always logged
            logger.log(logEntry)
        }
    }
}
