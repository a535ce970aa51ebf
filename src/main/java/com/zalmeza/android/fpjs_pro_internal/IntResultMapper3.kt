/*
 * Converts an Int Outcome into a CallResult under one fixed key; a Throwable failure becomes an
 * Unknown error, and the throwable itself is dropped.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

internal object IntResultMapper3 {

    private val lookupKey = SignalType.StateHolder12.loadText()

    fun toIntResult(outcome: Outcome<Int, Throwable>): CallResult<Int> {
        return when (outcome) {
            is Success -> CallResult.SuccessResult(lookupKey, outcome.value)
            is Failure -> CallResult.ErrorResult(lookupKey, null, ErrorKind.Unknown)
        }
    }

}
