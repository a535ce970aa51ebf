/*
 * Log text stating software bitmap rendering with the renderer's layerId, built on invoke.
 */
package norlavo

internal class SoftwareRenderLog(private val renderer: CachedPictureRenderer) : () -> String {
    override fun invoke()="Using software rendering for bitmap: ${renderer.layerId}"
}
