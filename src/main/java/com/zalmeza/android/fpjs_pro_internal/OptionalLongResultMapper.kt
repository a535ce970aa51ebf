/*
 * Maps a Long that may be missing to a string result under a fixed label.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

import com.zalmeza.android.fpjs_pro_internal.SignalResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.SignalResult.SuccessResult

internal object OptionalLongResultMapper {
    @JvmField val LABEL: String =
        SignalKey.OptionalLongValue.loadText()

    @JvmStatic
    fun toOptionalLongResult(value: Long?): SignalResult<String> {
        // A missing value reports NotAvailable, and a present one is stored as its decimal text,
        // so -7 becomes "-7".
        if (value == null) {
            return ErrorResult(LABEL, null, ErrorKind.NotAvailable)
        }
        return SuccessResult(LABEL, value.toString())
    }
}
