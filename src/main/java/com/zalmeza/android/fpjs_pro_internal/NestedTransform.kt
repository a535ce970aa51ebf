package com.zalmeza.android.fpjs_pro_internal

/**
 * The inner step of a secure frame: restores the payload bytes, a failure comes back as the
 * Throwable side of the Outcome.
 */
fun interface NestedTransform {
    fun unpack(data: ByteArray): Outcome<ByteArray, Throwable>
}
