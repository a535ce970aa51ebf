/*
 * Wraps a list of strings as a successful result under a fixed label, with no error path.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalResult.SuccessResult

internal object WebSettings2 {
    @JvmField val LABEL: String =
        SignalKey.StringListValue.loadText()

    @JvmStatic
    fun toStringListResult(list: List<String>): SignalResult<List<String>> =
        SuccessResult(LABEL, list)
}
