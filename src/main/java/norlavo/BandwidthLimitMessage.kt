/*
 * Builds a message from the limiter's limit and upload count, only when invoked.
 */
package norlavo

internal class BandwidthLimitMessage(
    private val limiter: UploadHistory,
) : () -> String {
    override fun invoke(): String =
        "Bandwidth limit of " + limiter.limit + " bytes reached, already sent " + limiter.uploadCount + " today"
}
