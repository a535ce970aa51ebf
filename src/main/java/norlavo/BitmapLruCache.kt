package norlavo

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Entries are weighed by byteCount, so maxSize is a budget in bytes.
 */
class BitmapLruCache(private val pages: BitmapCachePool, maxSize: Int) : LruCache<Bitmap, Bitmap>(maxSize) {

    override fun entryRemoved(evicted: Boolean, key: Bitmap, oldValue: Bitmap, newValue: Bitmap?) {
        // an entry that is dropped rather than replaced also leaves the pool's size index
        if (newValue == null) {
            val bitmapsBySize = pages.bitmapsBySize
            // The key is width-height, so a 100 x 50 bitmap maps to "100-50".
            val sizeKey = "${key.width}-${key.height}"
            bitmapsBySize[sizeKey]?.remove(key)
        }
    }

    override fun sizeOf(key: Bitmap, value: Bitmap): Int {
        return value.byteCount
    }
}
