package norlavo

/**
 * Message when the response body of a request cannot be read.
 */
internal class ResponseBodyErrorMessage : () -> String {
    override fun invoke(): String = "Error reading response body"
}
