package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ProbeResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.ProbeResult.SuccessResult

internal object IntResultMapper {
    @JvmField val LABEL: String =
        SignalKey.IntValue.key()

    /**
     * A payload with a null number reports NullValue, kept apart from NotAvailable, which only a
     * failure produces.
     */
    @JvmStatic
    fun toIntResult(component: Outcome<IntReading.Value, Throwable>): ProbeResult<Int> =
        when (component) {
            is Payload -> component.value.number?.let { SuccessResult(LABEL, it) }
                ?: ErrorResult(LABEL, null, ErrorKind.Common.NullValue)
            is Failure -> ErrorResult(LABEL, null, ErrorKind.Common.NotAvailable)
        }
}
