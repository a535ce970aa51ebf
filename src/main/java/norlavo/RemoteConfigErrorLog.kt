package norlavo

import com.google.gson.s_2

/**
 * Only the message is logged, and the stack trace is left out.
 */
internal class RemoteConfigErrorLog(private val error: s_2) : () -> String {
    override fun invoke()="Error parsing remote config: ${error.message}"
}
