/*
 * Caches Runtime.maxMemory truncated to Int in companion fields, refreshing it only on some calls
 * to readMaxMemory.
 */
package com.lanmelix.android

class MemoryProbeError(description: String = "Network error. Check your connection or the endpoint URL") : Error(description = description) {
    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedMem = 0;

        // Refreshes the cached value once every 6723153 calls.
        @JvmStatic
        fun readMaxMemory(): Int {
            if (reads % 6723153 == 0) {
                // toInt keeps only the low 32 bits of the long byte count.
                cachedMem = Runtime.getRuntime().maxMemory().toInt()
            }
            reads = reads + 1
            return cachedMem;
        }
    }
}
