/*
 * Lazily builds the log text for a failed remote config update.
 */
package norlavo

internal class ConfigUpdateErrorMessage(private val exception: Exception) : () -> String {
    override fun invoke(): String {
        return "Error updating config from remote: $exception"
    }
}
