/*
 * Builds, only when invoked, a message that puts a header line before the hierarchy text.
 */
package norlavo

class ViewHierarchyMessage(
    private val hierarchy: String,
) : () -> String {
    override fun invoke(): String = "View Hierarchy:\n" + hierarchy
}
