/*
 * Caches the current process id from Process.myPid in companion fields, refreshing it only on some
 * calls to readProcessId.
 */
package com.lanmelix.android

class ProcessIdError2(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedPid = 0

        // Refreshes the cached value once every 8031025 calls.
        @JvmStatic
        fun readProcessId(): Int {
            // reads at 0 makes the first call refresh.
            if (reads % 8031025 == 0) {
                cachedPid = android.os.Process.myPid()
            }
            reads = reads + 1
            return cachedPid
        }
    }
}
