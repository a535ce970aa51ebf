/*
 * Converts an Outcome holding a Boolean or a Throwable into a tagged ResultBox; the throwable
 * itself is dropped, so every failure becomes a Generic error with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultConverter {
    private val tag = SignalType.StateHolder07.loadText()

    fun convert(result: Outcome<Boolean, Throwable>): ResultBox<Boolean> {
        return when (result) {
            is Success -> ResultBox.SuccessResult(
                tag = tag,
                value = result.value,
            )

            is Failure -> ResultBox.ErrorResult(
                tag = tag,
                value = null,
                category = ErrorCategory.ErrorKind.Generic,
            )
        }
    }
}
