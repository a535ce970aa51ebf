/*
 * Builds, when invoked, the log text for a missing event storage file, naming its path.
 */
package norlavo

internal class MissingStorageFileMessage(private val path: String) : () -> String {
    override fun invoke(): String = "Event storage file not found: $path"
}
