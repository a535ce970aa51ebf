package com.zalmeza.android.fpjs_pro_internal

import android.os.SystemClock

/**
 * Filler values for the dispatchers, taken from the uptime clock; a dispatcher's branch never
 * depends on them.
 */
internal class UptimeSource private constructor() {

    object Counter {
        @JvmStatic
        fun nextUptime(): Int = SystemClock.uptimeMillis().toInt()
    }
}
