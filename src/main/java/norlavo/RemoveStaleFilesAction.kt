package norlavo

/**
 * Message listing the stored files picked for upload besides the current one.
 */
internal class RemoveStaleFilesAction(
    private val files: List<String>,
    private val currentFileUri: String?,
) : () -> String {
    override fun invoke(): String = "Pending files: ${files.size} $files, currentFileUri=$currentFileUri"
}
