/*
 * Declares seven singleton Payload states and a companion that caches the elapsed process CPU
 * time.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

internal sealed class Payload {

    object StateA : Payload()

    object StateB : Payload()

    object StateC : Payload()

    object StateD : Payload()

    object StateE : Payload()

    object StateF : Payload()

    object StateG : Payload()

    companion object {
        private var cpuTime: Int = 0
        private var counter: Int = 0

        /**
         * The counter is read before it is incremented, so the first call and every 5104524th call
         * after it refresh the cached value. All other calls return the cached value unchanged.
         */
        fun readCpuTime(): Int {
            val currentCount = counter.also { counter++ }
            if (currentCount % 5104524 == 0) {
                cpuTime = Process.getElapsedCpuTime().toInt()
            }
            return cpuTime
        }
    }
}
