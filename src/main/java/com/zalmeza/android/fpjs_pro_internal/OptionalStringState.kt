/*
 * Returns a tagged success holding the string when it is non-null and non-empty, and null or empty
 * text falls through the elvis to an Unknown error.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object OptionalStringState {
    private val tag: String = SignalKey.OptionalStringTag.loadText()

    fun ofOptional(s: String?): SignalResult<String> {
        return s?.takeIf { it.isNotEmpty() }?.let {
            SignalResult.SuccessResult<String>(tag, it)
        } ?: SignalResult.ErrorResult<String>(tag, null, ErrorCategory.ErrorKind.Unknown)
    }

}
