/*
 * Caches a thread id from Process.myTid in companion fields, refreshing it only on some calls to
 * readThreadId.
 */
package com.lanmelix.android

class ThreadIdError2(eventId: String, errorDescription: String? = "Response cannot be parsed") : Error(eventId, errorDescription) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedThreadId = 0

        // Refreshes the cached value once every 5043167 calls.
        @JvmStatic
        fun readThreadId(): Int {
            if (reads % 5043167 == 0) {
                // Other threads get the id of whichever thread refreshed last.
                cachedThreadId = android.os.Process.myTid()
            }
            reads = reads + 1
            return cachedThreadId
        }
    }
}
