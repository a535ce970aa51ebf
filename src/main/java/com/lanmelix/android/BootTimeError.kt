/*
 * Caches SystemClock.uptimeMillis truncated to Int in companion fields, refreshing it only on some
 * calls to readBootTime.
 */
package com.lanmelix.android

import android.os.SystemClock

class BootTimeError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedBootTime = 0

        // Refreshes the cached value once every 5141979 calls.
        @JvmStatic
        fun readBootTime(): Int {
            // reads starts at 0, so call 1 and call 5141980 refresh.
            if (reads % 5141979 == 0) {
                cachedBootTime = SystemClock.uptimeMillis().toInt()
            }
            reads = reads + 1
            return cachedBootTime
        }
    }
}
