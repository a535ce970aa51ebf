package cache.json

import com.google.gson.m_2

class JsonCacheEntry {
    var json: m_2 = m_2()
    var timestamp: Long = 0
    /**
     * A fresh entry has version -1, which matches no non-negative version, and timestamp 0.
     */
    var version: Int = -1
}
