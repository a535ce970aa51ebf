package norlavo

import android.graphics.Bitmap

/**
 * Bitmaps given back after use, by "width-height", to be taken again for a rendering of that
 * size. Their total is kept within maxSize bytes; the least recently given back go first.
 */
class BitmapCachePool(maxSize: Int) {
    val bitmapsBySize = HashMap<String, LinkedHashSet<Bitmap>>()
    private val cache = BitmapLruCache(this, maxSize)

    fun release(bitmap: Bitmap) {
        synchronized(this) {
            bitmapsBySize.getOrPut("${bitmap.width}-${bitmap.height}") { LinkedHashSet() }.add(bitmap)
            cache.put(bitmap, bitmap)
        }
    }
}
