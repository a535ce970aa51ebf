/*
 * Builds, only when invoked, an error message naming the key whose stored data is missing.
 */
package norlavo

class BlockSizeErrorMessage(
    private val key: String,
) : () -> String {
    override fun invoke(): String = "Get data block size - Unable to locate stored data for " + key
}
