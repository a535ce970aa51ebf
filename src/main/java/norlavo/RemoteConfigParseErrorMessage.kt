package norlavo

import com.google.gson.s_2

/**
 * Reads the exception's message only when invoked.
 */
internal class RemoteConfigParseErrorMessage(private val exception: s_2) : () -> String {
    override fun invoke(): String = "Error parsing remote config from storage: ${exception.message}"
}
