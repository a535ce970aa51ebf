package norlavo

import com.google.gson.JsonSyntaxException

/**
 * Message when a JSON syntax error occurs in a record.
 *
 * @property exception The JSON syntax exception that occurred.
 */
public class JsonSyntaxErrorMessage(private val exception: JsonSyntaxException) : () -> Any {
    /**
     * Shows only the exception message, which prints as null when absent.
     */
    override fun invoke(): Any =
        "[Webview] JSON syntax error in record: ${exception.message}"
}
