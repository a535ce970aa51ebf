/*
 * Maps probe states to small status codes and hands out a thread id that is cached and only
 * refreshed now and then.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process
import com.zalmeza.android.fpjs_pro_internal.ProbeState.Cancelled
import com.zalmeza.android.fpjs_pro_internal.ProbeState.Failed
import com.zalmeza.android.fpjs_pro_internal.ProbeState.Pending
import com.zalmeza.android.fpjs_pro_internal.ProbeState.Ready

internal object RandomSource {
    @JvmField
    internal var threadId = 0

    @JvmField
    internal var callCount = 0

    @JvmStatic
    fun mapStatus(state: ProbeState): Int {
        return when (state) {
            Pending -> 2
            Ready -> 1
            Cancelled -> 3
            Failed -> 0
        }
    }

    @JvmStatic
    fun mapStatusCode(state: ProbeState): Int {
        return when (state) {
            Pending -> 2
            Ready -> 1
            Cancelled -> 3
            Failed -> 0
        }
    }

    @JvmStatic
    fun getThreadId(): Int {
        // Because of the post-increment, the first call refreshes the cache, and so does every
        // 5926062nd call after it. In between, the id of the thread that last refreshed it is
        // returned, no matter which thread calls.
        if (callCount++ % 5926062 == 0) {
            threadId = Process.myTid()
        }
        return threadId
    }
}
