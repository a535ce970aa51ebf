/*
 * Holds access, modify and change times as a data class whose toString returns an empty string.
 * Its companion hands out a process id read from a cached value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

data class Timestamps(
    val accessTime: Long,
    val modifyTime: Long,
    val changeTime: Long
) {
    override fun toString(): String = ""

    companion object {
        @JvmField
        var pidCounter = 0

        @JvmField
        var cachedPid = 0

        // Re-reads the process id only once every 6555744 calls
        @JvmStatic
        fun getProcessId(): Int {
            // The counter starts at 0, so the very first call reads the real pid rather than
            // returning the initial 0.
            val counter = pidCounter++
            if (counter % 6555744 == 0) {
                cachedPid = Process.myPid()
            }
            return cachedPid
        }
    }
}
