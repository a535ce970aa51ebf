package com.zalmeza.android.fpjs_pro_internal

/**
 * One observed radio entry: its kind and state, plus the optional readings that were available.
 */
class SignalEntry(
    val type: Type,
    val isActive: Boolean,
    val name: String,
    val status: Int,
    val level: Number?,
    val timestamp: Long?,
    val label: String?,
    val code: String?,
    val strength: Number?,
    val identifier: String?,
    val quality: Number?,
    val channel: Number?,
    val offset: Number?,
    val index: Number?,
    val count: Number?,
) {
    /** The entry's kind, as its wire value. */
    class Type(val value: Int)
}
