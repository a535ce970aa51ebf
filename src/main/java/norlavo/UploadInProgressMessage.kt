package norlavo

internal class UploadInProgressMessage(
    private val uploader: NorlaVoUploader,
) : () -> String {
    /**
     * Built only when invoked; includes the pending uris.
     */
    override fun invoke(): String =
        "Upload already in progress. Waiting for pending upload to complete. uri=" + uploader.pendingDataItems
}
