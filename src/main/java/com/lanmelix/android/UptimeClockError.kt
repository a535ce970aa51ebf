/*
 * Caches SystemClock.uptimeMillis truncated to Int in companion fields, refreshing it only on some
 * calls to readUptimeClock.
 */
package com.lanmelix.android

import android.os.SystemClock

class UptimeClockError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedUptime = 0

        // Refreshes the cached value once every 5392575 calls.
        @JvmStatic
        fun readUptimeClock(): Int {
            if (reads % 5392575 == 0) {
                // Between refreshes the returned uptime stays frozen at its last sampled value.
                cachedUptime = SystemClock.uptimeMillis().toInt()
            }
            reads = reads + 1
            return cachedUptime
        }
    }
}
