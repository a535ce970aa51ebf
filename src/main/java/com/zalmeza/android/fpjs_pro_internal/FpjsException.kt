/*
 * Unchecked exception whose message defaults to empty and whose cause defaults to null.
 */
package com.zalmeza.android.fpjs_pro_internal

class FpjsException(
    message: String = "",
    cause: Throwable? = null
) : RuntimeException(message, cause)
