/*
 * Provides lazy log text carrying the message of a remote config JSON syntax error.
 */
package norlavo

import com.google.gson.JsonSyntaxException

internal class RemoteConfigErrorLog(private val error: JsonSyntaxException) : () -> String {
    override fun invoke()="Error parsing remote config: ${error.message}"
}
