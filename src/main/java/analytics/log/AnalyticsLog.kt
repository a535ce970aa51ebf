package analytics.log

import com.segment.analytics.kotlin.core.a_2

/**
 * The default level here is DEBUG, while dispatch defaults to ERROR.
 */
fun a_2.log(message: String, kind: LogLevel = LogLevel.DEBUG) {
    a_2.dispatch(message, kind)
}
