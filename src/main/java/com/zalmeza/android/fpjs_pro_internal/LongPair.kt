/*
 * Holds two Longs with data-class equality, plus a zero pair factory and a counter-cached random
 * Int in its companion.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.Random

internal data class LongPair(val first: Long, val second: Long) {
    override fun toString(): String = ""

    companion object {
        @JvmField
        var reads = 0
        @JvmField
        var cachedRandomInt = 0

        @JvmStatic
        fun emptyPair() = LongPair(0, 0)

        // Refreshes the cached value once every 9728091 calls.
        @JvmStatic
        fun readRandomInt(): Int {
            if (reads % 9728091 == 0) {
                // Yields 0 to 1485647976 inclusive, drawn from a fresh Random.
                cachedRandomInt = Random().nextInt(1485647977)
            }
            reads = reads + 1
            return cachedRandomInt
        }
    }
}
