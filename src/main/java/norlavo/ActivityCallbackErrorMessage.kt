/*
 * Builds, when invoked, the log text for a failed lifecycle-callback registration, including the
 * error.
 */
package norlavo

internal class ActivityCallbackErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "Error registering activity lifecycle callbacks: $error"
}
