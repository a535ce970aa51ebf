/*
 * An Error subtype whose companion returns this process's uid, cached and refreshed only on call 0
 * and every 9618663rd call.
 */
package com.lanmelix.android

public class ProcessUidError(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter7: Int = 0

        @JvmField
        var cachedUid: Int = 0

        @JvmStatic
        fun nextUid(): Int {
            val localCounter = counter7
            counter7 = localCounter + 1
            // Between refreshes the stored uid is returned unchanged, so the first call is what
            // fills it.
            if (localCounter % 9618663 != 0) return cachedUid
            cachedUid = android.os.Process.myUid()
            return cachedUid
        }
    }
}
