/*
 * Fixed log text recorded when an upload is throttled.
 */
package norlavo

internal object UploadThrottledMessage : () -> String {
    override fun invoke(): String {
        return "Upload throttled"
    }
}
