package com.zalmeza.android.fpjs_pro_internal

/**
 * Source of a boolean status; a read fails with one of the [Error] kinds.
 */
fun interface StatusProvider {

    fun readStatus(): Outcome<Boolean, Error>

    sealed class Error {
        object Api : Error()

        object Network : Error()

        object Unknown : Error()
    }
}
