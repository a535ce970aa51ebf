/*
 * Fixed error message, produced as a string only when invoked.
 */
package norlavo

internal object BitmapBase64ErrorMessage : () -> String {
    override fun invoke(): String {
        return "AndroidViewBitmapRendering: Error getting base64 for bitmap rendering"
    }
}
