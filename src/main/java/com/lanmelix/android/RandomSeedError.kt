/*
 * Caches a random Int in companion fields, drawing a new one only on some calls to readRandomSeed.
 */
package com.lanmelix.android

import java.util.Random

class RandomSeedError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedSeed = 0

        // Refreshes the cached value once every 6202655 calls.
        @JvmStatic
        fun readRandomSeed(): Int {
            if (reads % 6202655 == 0) {
                // Unbounded nextInt may return any Int, including negatives.
                cachedSeed = Random().nextInt()
            }
            reads = reads + 1
            return cachedSeed
        }
    }
}
