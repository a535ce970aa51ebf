/*
 * An Error subtype whose companion returns the runtime's free heap as an Int, sampled on call 0
 * and every 9356659th call.
 */
package com.lanmelix.android

public class ProxyIntegrationSecretEnvironmentMismatch(
    eventId: String,
    errorDescription: String?
) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var counter2: Int = 0

        @JvmField
        var cachedFreeMemory: Int = 0

        @JvmStatic
        fun nextFreeMemory(): Int {
            val localCounter = counter2
            counter2 = localCounter + 1
            if (localCounter % 9356659 != 0) return cachedFreeMemory
            // Free memory changes between samples, so callers see a value up to 9356658 calls
            // stale; toInt keeps the low 32 bits.
            cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
            return cachedFreeMemory
        }
    }
}
