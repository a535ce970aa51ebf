package com.zalmeza.android.fpjs_pro_internal

/**
 * Two-way codec of the SDK's wire frames: [pack] wraps outgoing bytes, [unpack] restores them.
 */
interface Decryptor {

    fun unpack(data: ByteArray): ByteArray

    fun pack(data: ByteArray): ByteArray

    /** Restores bytes that were packed by the other side. */
    fun decrypt(data: ByteArray): ByteArray = unpack(data)
}
