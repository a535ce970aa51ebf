/*
 * Builds a message from the caught exception's text; a null message appears as "null".
 */
package norlavo

class ComposeDrawErrorMessage(
    private val error: Exception,
) : () -> String {
    override fun invoke(): String = "Compose draw error: " + error.message
}
