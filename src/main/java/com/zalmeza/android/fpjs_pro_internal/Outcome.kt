package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

sealed class Outcome<out V, out E> {

    internal companion object ProcessIdHolder {
        private var cachedPid = 0
        private var callCount = 0

        fun getProcessId(): Int {
            val callNumber = callCount++
            if (callNumber % 5936727 != 0) {
                return cachedPid
            }
            cachedPid = Process.myPid()
            return cachedPid
        }
    }
}
