/*
 * Produces cached bitmap renderers for views. For each render kind it decides when a cached
 * renderer is stale, and it decides masking from a view tag or the privacy level. It also gives
 * out stable integer ids keyed by object identity and reuses bitmaps of the same size from a
 * shared pool. It owns a pixel-copy thread that starts at construction and stops only through
 * release.
 */
package norlavo

import android.graphics.Bitmap
import android.os.HandlerThread
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cache.RenderingCache
import com.amplitude.android.sessionreplay.config.MaskLevel
import com.amplitude.android.sessionreplay.config.PrivacyConfig

internal class ViewRenderer(
    var privacyConfig: PrivacyConfig,
    val logger: LoggerWrapper,
) {
    val renderings = RenderingCache<Any>(1000)
    /**
     * The pool is created on first access to bitmapPool; the Lazy itself is exposed, and its
     * isInitialized tells whether the pool exists yet.
     */
    val bitmapPools = lazy { MemoryCacheFactory() as BitmapCachePool }
    val bitmapPool by bitmapPools
    val changeDetector = ViewChangeDetector()
    val pixelCopyThread = HandlerThread("PixelCopyThread").apply { start() }
    /**
     * The map is created on the first nodeId call.
     */
    val nodeIds by lazy(LinkedHashMapFactory)

    fun nodeId(node: Any, callback: ((Int) -> Unit)?): Int {
        // Ids are keyed by identity hash, so equals overrides are ignored. The callback runs only
        // when an id is first assigned; a second call for the same node returns the stored id
        // without invoking it.
        val key = System.identityHashCode(node)
        return nodeIds.getOrPut(key) {
            val id = IdGenerator.nextId()
            callback?.invoke(id)
            id
        }
    }

    /**
     * Reuses the cached renderer for the id unless its kind marks it stale. Otherwise it builds a
     * new renderer with a fresh mask decision and stores it under the id, replacing the old entry.
     * Kinds not listed below never refresh once cached.
     */
    fun renderingFor(view: View, id: Int, tag: String?): AndroidViewBitmapRenderer {
        val cached = renderings.get(id) as? AndroidViewBitmapRenderer
        val changed = changeDetector.hasChanged(view)
        if (cached != null) {
            // Decide whether the cached rendering is stale for its render mode
            val refresh =
                when (cached.renderType) {
                    // A view group refreshes only when it has changed and is older than its own
                    // duration. For example, one created 300 ms ago with durationMs 500 stays
                    // cached even if it changed.
                    NodeKind.VIEW_GROUP ->
                        changed && System.currentTimeMillis() - cached.creationTimeMillis > cached.durationMs
                    NodeKind.BASIC_VIEW -> changed
                    // Texture and surface views refresh on age alone, once they are more than one
                    // second old, whatever the change detector reports.
                    NodeKind.TEXTURE_VIEW, NodeKind.SURFACE_VIEW ->
                        System.currentTimeMillis() - cached.creationTimeMillis > 1000L
                    else -> false
                }
            if (!refresh) {
                return cached
            }
        }
        // An explicit tag overrides the privacy level. Each level masks everything the previous
        // one does: LIGHT masks sensitive views, MEDIUM adds EditText, and CONSERVATIVE adds every
        // TextView. A null level masks nothing.
        val mask =
            when (tag) {
                "amp-unmask" -> false
                "amp-mask" -> true
                else ->
                    when (privacyConfig.maskLevel) {
                        MaskLevel.LIGHT -> MaskRules.isSensitive(view)
                        MaskLevel.MEDIUM -> MaskRules.isSensitive(view) || view is EditText
                        MaskLevel.CONSERVATIVE ->
                            MaskRules.isSensitive(view) || view is EditText || view is TextView
                        null -> false
                    }
            }
        val rendering = AndroidViewBitmapRenderer(view, logger, mask, this)
        renderings.put(id, rendering)
        return rendering
    }

    /**
     * Returns a pooled bitmap of exactly width-by-height if one exists, removing it so it is not
     * handed out twice. Otherwise it allocates a new ARGB_8888 bitmap, which is not added to the
     * pool here.
     */
    fun obtainBitmap(width: Int, height: Int): Bitmap {
        val pool = bitmapPool
        // Locking the pool makes lookup and removal one step with respect to other code that
        // synchronizes on it.
        synchronized(pool) {
            val key = "$width-$height"
            val bitmaps = pool.bitmapsBySize.getOrPut(key) { LinkedHashSet() }
            val bitmap = bitmaps.firstOrNull()
            if (bitmap != null) {
                bitmaps.remove(bitmap)
                return bitmap
            }
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
    }

    fun release() {
        // quitSafely lets messages that are already due finish before the thread's looper stops.
        pixelCopyThread.quitSafely()
    }
}
