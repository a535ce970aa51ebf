/*
 * Wraps an optional Long as a tagged string signal result: null gives an Unknown error, and any
 * other value gives its decimal text, so 42 becomes "42".
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FingerprintState {
    private val tag: String = SignalKey.FingerprintStateTag.loadText()

    fun ofLong(l: Long?): SignalResult<String> {
        if (l == null) {
            val unitRes = SignalResult.ErrorResult<String>(tag, null, ErrorCategory.ErrorKind.Unknown)
            return unitRes
        }
        return SignalResult.SuccessResult<String>(tag, l.toString())
    }

}
