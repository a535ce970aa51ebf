/*
 * Reports a JSON parsing failure in a WebView record with the exception message.
 */
package norlavo

import com.google.gson.JsonParseException

internal class WebviewJsonErrorLog(private val error: JsonParseException) : () -> String {
    override fun invoke()="[Webview] JSON parsing error in record: ${error.message}"
}
