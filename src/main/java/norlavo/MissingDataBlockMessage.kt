/*
 * Lazily builds the log text for a key with no stored data.
 */
package norlavo

internal class MissingDataBlockMessage(private val key: String) : () -> String {
    override fun invoke(): String {
        return "Read data block - Unable to locate stored data for $key"
    }
}
