package com.zalmeza.android.fpjs_pro_internal

/**
 * One location fix as reported: its geohash, whether it was mocked, the provider it came from and
 * its age.
 */
internal data class LocationInfo(
    val geohash: List<String>,
    val mocked: Boolean,
    val providerName: String,
    val timeAge: Long,
)
