/*
 * An Error subtype whose companion returns a cached uptime in milliseconds, resampled on call 0
 * and on every 7879570th call.
 */
package com.lanmelix.android

import android.os.SystemClock

public class ElapsedTimeError(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter5: Int = 0

        @JvmField
        var cachedRealtime: Int = 0

        @JvmStatic
        fun nextRealtimeStamp(): Int {
            val localCounter = counter5
            counter5 = localCounter + 1
            if (localCounter % 7879570 != 0) return cachedRealtime
            // The Int cast keeps the low 32 bits, which wrap after about 24.8 days of uptime.
            cachedRealtime = SystemClock.elapsedRealtime().toInt()
            return cachedRealtime
        }
    }
}
