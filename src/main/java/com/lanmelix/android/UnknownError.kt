/*
 * An Error subtype, defaulting both fields to Unknown, whose companion returns uptime in
 * milliseconds, resampled on call 0 and every 6569655th call.
 */
package com.lanmelix.android

import android.os.SystemClock

public class UnknownError(eventId: String = "Unknown", errorDescription: String? = "Unknown") :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter4: Int = 0

        @JvmField
        var cachedElapsed: Int = 0

        @JvmStatic
        fun nextElapsedTime(): Int {
            val localCounter = counter4
            counter4 = localCounter + 1
            if (localCounter % 6569655 != 0) return cachedElapsed
            // The Int cast keeps the low 32 bits of the uptime, which wrap after about 24.8 days.
            cachedElapsed = SystemClock.elapsedRealtime().toInt()
            return cachedElapsed
        }
    }
}
