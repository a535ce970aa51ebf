package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ProbeResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.ProbeResult.SuccessResult

internal object OptionalLongResultMapper {
    @JvmField val LABEL: String =
        SignalKey.OptionalLongValue.key()

    @JvmStatic
    fun toOptionalLongResult(value: Long?): ProbeResult<String> {
        // Null becomes NotAvailable; otherwise the decimal string, e.g. -7 gives "-7", as in
        // NullableLongResultMapper.
        if (value == null) {
            return ErrorResult(LABEL, null, ErrorKind.Common.NotAvailable)
        }
        return SuccessResult(LABEL, value.toString())
    }
}
