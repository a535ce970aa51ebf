/*
 * Turns Int outcomes into labelled results in two ways. map yields Result and reports any failure
 * as Failed. toIntResult yields SignalResult under its own label and tells apart a missing number
 * from a failed reading.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

import com.zalmeza.android.fpjs_pro_internal.SignalResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.SignalResult.SuccessResult

internal object IntResultMapper {

    /**
     * The cause of a failure is dropped, and only the Failed kind is kept.
     */
    fun map(payload: Outcome<Int, Throwable>): Result<Int> =
        when (payload) {
            is Success -> Result.SuccessResult(label = label, value = payload.value)
            is Failure -> Result.ErrorResult(label = label, value = null, errorCode = ErrorCategory.ErrorKind.Failed)
        }

    private val label = SignalType.IntLabel.loadText()

    @JvmField val LABEL: String =
        SignalKey.IntValue.loadText()

    /**
     * A Success whose number is null gives NullValue, while a Failure gives NotAvailable, so
     * callers can tell an absent value from a failed read.
     */
    @JvmStatic
    fun toIntResult(component: Outcome<IntReading.Value, Throwable>): SignalResult<Int> =
        when (component) {
            is Success -> component.value.number?.let { SuccessResult(LABEL, it) }
                ?: ErrorResult(LABEL, null, ErrorKind.NullValue)
            is Failure -> ErrorResult(LABEL, null, ErrorKind.NotAvailable)
        }
}
