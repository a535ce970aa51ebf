/*
 * An Error subtype whose companion returns the runtime's max heap size as an Int, resampled on
 * call 0 and every 9697874th call.
 */
package com.lanmelix.android

public class HeapLimitError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter6: Int = 0

        @JvmField
        var cachedHeapLimit: Int = 0

        @JvmStatic
        fun nextHeapLimit(): Int {
            val localCounter = counter6
            counter6 = localCounter + 1
            // Between samples the cached value is returned; the first call always samples because
            // 0 % 9697874 is 0.
            if (localCounter % 9697874 != 0) return cachedHeapLimit
            cachedHeapLimit = Runtime.getRuntime().maxMemory().toInt()
            return cachedHeapLimit
        }
    }
}
