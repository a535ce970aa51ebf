/*
 * Turns an optional Long signal into a string result under one label, loaded once.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

import com.zalmeza.android.fpjs_pro_internal.SignalResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.SignalResult.SuccessResult

internal object NullableLongResultMapper {
    @JvmField
    val LABEL: String = SignalKey.LongValue.loadText()

    @JvmStatic
    fun fromNullableLong(value: Long?): SignalResult<String> {
        // Null gives a NotAvailable error with no exception, and 42 gives the value "42".
        if (value == null) {
            return ErrorResult(LABEL, null, ErrorKind.NotAvailable)
        }
        return SuccessResult(LABEL, value.toString())
    }
}
