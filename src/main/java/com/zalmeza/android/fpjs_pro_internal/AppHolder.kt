package com.zalmeza.android.fpjs_pro_internal

/**
 * The three clock readings parsed from one timestamp record.
 */
data class AppHolder(
    val trustedTime: Long,
    val elapsedUs: Long,
    val elapsedRealtimeUs: Long,
)
