/*
 * Builds, when invoked, the log text announcing how many rrweb events are being uploaded.
 */
package norlavo

internal class UploadingEventsMessage(private val events: List<*>) : () -> String {
    override fun invoke(): String = "Uploading ${events.size} rrweb events."
}
