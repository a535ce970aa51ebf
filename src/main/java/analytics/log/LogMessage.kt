/*
 * One log entry: its level, its text and a timestamp taken at construction unless given.
 */
package analytics.log

import java.util.Date

data class LogMessage(
    val kind: LogLevel,
    val message: String,
    val dateTime: Date= Date()
)
