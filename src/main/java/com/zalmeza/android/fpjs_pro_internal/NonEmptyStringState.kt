/*
 * Wraps a string as a tagged signal result that succeeds only when the string is non-null and
 * non-empty, and returns an Unknown error otherwise.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object NonEmptyStringState {
    private val tag: String = SignalKey.NonEmptyStringTag.loadText()

    fun ofNonEmpty(s: String?): SignalResult<String> {
        if (s != null && s.isNotEmpty()) {
            return SignalResult.SuccessResult(tag, s)
        }
        return SignalResult.ErrorResult<String>(tag, null, ErrorCategory.ErrorKind.Unknown)
    }

}
