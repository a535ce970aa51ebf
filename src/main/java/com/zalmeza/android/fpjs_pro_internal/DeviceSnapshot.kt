/*
 * Bundles an optional location, a flag, a sensor list, a timestamp and a config pair into one
 * value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location

internal data class DeviceSnapshot(
    val location: Location?,
    val enabled: Boolean,
    val sensors: List<ContainsItem>,
    val timestamp: Long,
    val config: LongPair,
) {
    /**
     * Yields an empty string, so printing or logging an instance shows none of its fields.
     */
    override fun toString(): String = ""
}
