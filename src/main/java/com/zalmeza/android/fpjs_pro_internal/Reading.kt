package com.zalmeza.android.fpjs_pro_internal

/**
 * One integer reading taken from a component.
 */
class Reading(private val value: Int) {

    fun intValue(): Int = value
}
