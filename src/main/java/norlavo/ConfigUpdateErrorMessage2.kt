package norlavo

/**
 * Function that returns the message for an error updating config from storage
 */
internal class ConfigUpdateErrorMessage2(
    private val exception: Exception,
) : () -> Any {
    /**
     * Uses the exception's toString, so its class name and message appear.
     */
    override fun invoke(): Any {
        return "Error updating config from storage: $exception"
    }
}
