/*
 * Builds, when invoked, the log text for a failed data write to file, including the error message.
 */
package norlavo

internal class WriteDataErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "Error writing data to file: ${error.message}"
}
