package norlavo

/**
 * Function that returns the message for an error getting base64 for bitmap rendering
 */
internal object Base64ErrorMessage : () -> Any {
    /**
     * Fixed text with no state, so the single object is shared.
     */
    override fun invoke(): Any {
        return "Error getting base64 for bitmap rendering"
    }
}
