/*
 * Tracks a deadline as start plus timeout, with times taken from
 * TimestampProvider.currentTimeMillisOrNull. A missing start or timeout leaves end null, as does a
 * null current time, and then the deadline never expires.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class Timeout(
    val start: Long?,
    val end: Long?
) {
    fun isExpired(): Boolean {
        val remaining = remainingMillis()
        // Only a negative remainder counts. With start 1000 and timeout 500, end is 1500, so at
        // time 1500 the deadline has not expired, but at 1600 remaining is -100 and it has.
        return remaining != null && remaining < 0
    }

    fun remainingMillis(): Long? {
        val currentEnd = end
        return if (currentEnd == null) null else currentElapsed()?.let { currentTime ->
            currentEnd - currentTime
        }
    }

    companion object {
        fun create(timeout: Long?, start: Long?): Timeout {
            val end = if (start != null && timeout != null) {
                start + timeout
            } else {
                null
            }
            return Timeout(
                start = start,
                end = end
            )
        }

        fun currentElapsed(): Long? {
            return TimestampProvider.currentTimeMillisOrNull()
        }

        fun forTimeout(timeout: Int?): Timeout {
            return create(
                timeout = timeout?.toLong(),
                start = currentElapsed()
            )
        }
    }
}
