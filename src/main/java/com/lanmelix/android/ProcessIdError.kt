/*
 * An Error subtype whose companion returns this process's id, cached and refreshed only on call 0
 * and every 8999616th call.
 */
package com.lanmelix.android

public class ProcessIdError(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter8: Int = 0

        @JvmField
        var cachedPid: Int = 0

        @JvmStatic
        fun nextProcessId(): Int {
            val localCounter = counter8
            counter8 = localCounter + 1
            // Between refreshes the stored pid is returned unchanged, so the first call is what
            // fills it.
            if (localCounter % 8999616 != 0) return cachedPid
            cachedPid = android.os.Process.myPid()
            return cachedPid
        }
    }
}
