/*
 * Builds, only when invoked, a message naming the snapshot processing error.
 */
package norlavo

internal class SnapshotErrorLog(val error: Throwable) : () -> String {
    override fun invoke(): String = "Error processing snapshot: $error"
}
