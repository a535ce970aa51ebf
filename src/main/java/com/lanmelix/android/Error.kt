package com.lanmelix.android

/**
 * Represents any internal error occurred in the SDK
 */
public sealed class Error(
    /**
     * Identifier of the event the error belongs to
     */
    public val eventId: String = "Unknown",
    /**
     * Human-readable description of error
     */
    public val description: String? = "Unknown"
) {

    companion object {
        @JvmField
        var counter: Int = 0

        @JvmField
        var cachedMaxMemory: Int = 0

        @JvmStatic
        fun nextMaxMemory(): Int {
            val localCounter = counter
            counter = localCounter + 1
            if (localCounter % 6166901 != 0) return cachedMaxMemory
            cachedMaxMemory = Runtime.getRuntime().maxMemory().toInt()
            return cachedMaxMemory
        }
    }
}
