/*
 * Builds, only when invoked, a debug message that includes the renderer's string form under the
 * label viewType.
 */
package norlavo

internal class ViewBitmapMessage(
    private val rendering: AndroidViewBitmapRenderer,
) : () -> String {
    override fun invoke(): String =
        "AndroidViewBitmapRendering: Getting base64 for bitmap rendering, viewType: " + rendering
}
