package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ProbeResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.ProbeResult.SuccessResult

internal object BooleanResultMapper {
    @JvmField val LABEL: String =
        SignalKey.BooleanValue.key()

    /**
     * Every failure maps to NotAvailable with a null value; the throwable itself is not kept.
     */
    @JvmStatic
    fun toBooleanResult(component: Outcome<Boolean, Throwable>): ProbeResult<Boolean> =
        when (component) {
            is Payload -> SuccessResult(LABEL, component.value)
            is Failure -> ErrorResult(LABEL, null, ErrorKind.Common.NotAvailable)
        }
}
