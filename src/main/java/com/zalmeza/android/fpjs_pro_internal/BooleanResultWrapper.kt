/*
 * Wraps a nullable Boolean in a CallResult under one fixed key: null becomes an Unknown error with
 * no value, and any non-null value becomes a success.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

internal object BooleanResultWrapper {

    private val lookupKey = SignalType.SingletonHolder16.loadText()

    fun wrapNullable(value: Boolean?): CallResult<Boolean> {
        return if (value == null) {
            CallResult.ErrorResult(lookupKey, null, ErrorKind.Unknown)
        } else {
            CallResult.SuccessResult(lookupKey, value)
        }
    }
}
