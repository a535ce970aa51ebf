package cache

import android.util.LruCache

/**
 * Renderings by node id; once maxSize entries are held, the least recently used one goes.
 */
class RenderingCache<V : Any>(maxSize: Int) : LruCache<Int, V>(maxSize)
