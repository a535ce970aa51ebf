package com.zalmeza.android.fpjs_pro_internal

/**
 * Thrown by a signal read; its class tells the mappers which error kind the failure becomes.
 */
class ConnectionException(
    message: String = "",
    cause: Throwable? = null
) : Exception(message, cause)
