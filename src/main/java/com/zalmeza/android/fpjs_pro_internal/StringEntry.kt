package com.zalmeza.android.fpjs_pro_internal

/**
 * One named string of a component.
 */
class StringEntry(private val entryKey: String, private val entryValue: String) {

    fun key(): String = entryKey

    fun value(): String = entryValue
}
