package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ProbeResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.ProbeResult.SuccessResult

internal object NullableLongResultMapper {
    @JvmField
    val LABEL: String = SignalKey.LongValue.key()

    @JvmStatic
    fun fromNullableLong(value: Long?): ProbeResult<String> {
        // A null becomes a NotAvailable error; any other value succeeds as its decimal string,
        // e.g. 42 gives "42".
        if (value == null) {
            return ErrorResult(LABEL, null, ErrorKind.Common.NotAvailable)
        }
        return SuccessResult(LABEL, value.toString())
    }
}
