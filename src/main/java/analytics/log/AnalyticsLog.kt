/*
 * Lets an Analytics instance log through the companion's dispatch, with DEBUG as the default
 * level, so by default entries appear only when debug logging is enabled.
 */
package analytics.log

import com.segment.analytics.kotlin.core.Analytics

fun Analytics.log(message: String, kind: LogLevel = LogLevel.DEBUG) {
    Analytics.dispatch(message, kind)
}
