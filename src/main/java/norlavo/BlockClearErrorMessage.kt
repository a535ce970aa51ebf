/*
 * Lazily builds the log text for a failed block clear.
 */
package norlavo

internal class BlockClearErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String {
        return "Error clearing block: $error"
    }
}
