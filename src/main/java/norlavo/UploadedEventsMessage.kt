package norlavo

internal class UploadedEventsMessage(
    private val events: List<*>,
    private val result: SimpleUrlResponse
) : () -> String {
    /**
     * bytesUploaded here is the body byte count that HttpRequest recorded.
     */
    override fun invoke(): String {
        return "Uploaded ${events.size} rrweb events, ${result.bytesUploaded} bytes uploaded."
    }
}
