/*
 * Wraps a string in a tagged ResultBox, giving a Generic error when it is null or empty.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object NonBlankStringChecker {
    private val tag = SignalType.SingletonHolder29.loadText()

    fun nonBlankString(value: String?): ResultBox<String> {
        // Checks only for null or empty, so a string of spaces passes as success.
        return if (value.isNullOrEmpty()) {
            ResultBox.ErrorResult(
                tag = tag,
                value = null,
                category = ErrorCategory.ErrorKind.Generic,
            )
        } else {
            ResultBox.SuccessResult(
                tag = tag,
                value = value,
            )
        }
    }
}
