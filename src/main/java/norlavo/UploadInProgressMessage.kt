package norlavo

class UploadInProgressMessage(
    private val uploader: ReplayUploader,
) : () -> String {
    /**
     * Built only when invoked; includes the target uri.
     */
    override fun invoke(): String =
        "Upload already in progress. Waiting for pending upload to complete. uri=" + uploader.uri
}
