/*
 * Caches a random Int in companion fields, drawing a new one only on some calls to readRandomInt.
 */
package com.lanmelix.android

import java.util.Random

class RandomIntError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedRandomInt = 0

        // Refreshes the cached value once every 6945342 calls.
        @JvmStatic
        fun readRandomInt(): Int {
            if (reads % 6945342 == 0) {
                // Yields 0 to 487572302 inclusive, from a fresh Random each draw.
                cachedRandomInt = Random().nextInt(487572303)
            }
            reads = reads + 1
            return cachedRandomInt
        }
    }
}
