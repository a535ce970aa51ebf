/*
 * Produces a log line reporting hardware-accelerated rendering with the renderer's layerId, read
 * at invoke time.
 */
package norlavo

internal class HardwareAccelerationLog(private val renderer: CachedPictureRenderer) : () -> String {
    override fun invoke()="Using hardware acceleration for rendering: ${renderer.layerId}"
}
