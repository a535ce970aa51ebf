/*
 * Builds an UnknownError whose description carries the throwable's string form and then its stack
 * trace, each followed by a newline.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.UnknownError

internal object ErrorConverter {
    internal fun toUnknownError(throwable: Throwable): Error {
        return UnknownError(
            errorDescription = "Internal unexpected error occurred. Please contact support.\n${throwable}\n${StackTraces.stackTraceToString(throwable)}\n",
        )
    }
}
