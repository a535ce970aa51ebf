/*
 * Caches Process.getElapsedCpuTime truncated to Int in companion fields, refreshing it only on
 * some calls to readCpuTime.
 */
package com.lanmelix.android

class CpuTimeError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedCpuTime = 0

        // Refreshes the cached value once every 9553452 calls.
        @JvmStatic
        fun readCpuTime(): Int {
            // The first call refreshes, since reads starts at 0.
            if (reads % 9553452 == 0) {
                cachedCpuTime = android.os.Process.getElapsedCpuTime().toInt()
            }
            reads = reads + 1
            return cachedCpuTime
        }
    }
}
