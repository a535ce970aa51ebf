package norlavo

/**
 * Function that returns the message for a clear data block
 * whose stored data could not be located
 */
internal class ClearDataMessage(
    private val blockId: String,
) : () -> Any {
    /**
     * The block id is included so the missing entry can be identified.
     */
    override fun invoke(): Any {
        return "Clear data block - Unable to locate stored data for $blockId"
    }
}
