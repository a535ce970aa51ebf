package norlavo

import com.google.gson.n_2

/**
 * Only error.message is logged, and it may print as "null".
 */
internal class WebviewJsonErrorLog(private val error: n_2) : () -> String {
    override fun invoke()="[Webview] JSON parsing error in record: ${error.message}"
}
