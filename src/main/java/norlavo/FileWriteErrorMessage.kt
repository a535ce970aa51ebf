/*
 * Builds, when invoked, the log text for a failed file write, including the error message.
 */
package norlavo

internal class FileWriteErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "Error writing to file: ${error.message}"
}
