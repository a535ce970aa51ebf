package norlavo

/**
 * Message when the current storage file is full and writing moves on to a new one.
 */
internal class FileRotatedEvent(
    private val oldFileUri: String,
    private val newFileUri: String,
) : () -> String {
    override fun invoke(): String = "Storage file $oldFileUri is full, rotated to $newFileUri"
}
