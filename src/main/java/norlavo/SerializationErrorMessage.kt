package norlavo

/**
 * Message when an error occurs while serializing diagnostic data.
 *
 * @property error The throwable that occurred during serialization.
 */
public class SerializationErrorMessage(private val error: Throwable) : () -> Any {
    /**
     * Embeds the throwable's toString, so both its class and message appear.
     */
    override fun invoke(): Any =
        "Error serializing diagnostics: $error"
}
