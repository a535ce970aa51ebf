package norlavo

/**
 * Message when a stored file to be measured or removed is not there; names the file.
 */
internal class MissingFileMessage(private val fileName: String) : () -> String {
    override fun invoke(): String = "Storage file not found: $fileName"
}
