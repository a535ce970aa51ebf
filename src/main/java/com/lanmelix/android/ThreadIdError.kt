/*
 * An Error subtype whose companion returns the calling thread's id, cached and refreshed only on
 * call 0 and every 8827477th call.
 */
package com.lanmelix.android

public class ThreadIdError(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter9: Int = 0

        @JvmField
        var cachedTid: Int = 0

        @JvmStatic
        fun nextThreadId(): Int {
            val localCounter = counter9
            counter9 = localCounter + 1
            // The cached id is whichever thread last refreshed it, so other threads may receive a
            // different thread's id.
            if (localCounter % 8827477 != 0) return cachedTid
            cachedTid = android.os.Process.myTid()
            return cachedTid
        }
    }
}
