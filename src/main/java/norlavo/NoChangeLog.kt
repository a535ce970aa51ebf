/*
 * Fixed log text, returned on invoke, for an incremental snapshot with no changes.
 */
package norlavo

internal object NoChangeLog : () -> String {
    override fun invoke(): String = "No changes in incremental snapshot. Skipping."
}
