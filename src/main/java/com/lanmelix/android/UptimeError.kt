/*
 * Caches SystemClock.uptimeMillis truncated to Int in companion fields, refreshing it only on some
 * calls to readUptime.
 */
package com.lanmelix.android

import android.os.SystemClock

class UptimeError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedUptime = 0

        // Refreshes the cached value once every 8271562 calls.
        @JvmStatic
        fun readUptime(): Int {
            // reads at 0 makes the first call sample the clock.
            if (reads % 8271562 == 0) {
                cachedUptime = SystemClock.uptimeMillis().toInt()
            }
            reads = reads + 1
            return cachedUptime
        }
    }
}
