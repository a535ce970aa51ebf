/*
 * Holds an input device's name and vendor strings as one value-compared record.
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class InputDeviceData(
    val name: String,
    val vendor: String,
)
