/*
 * Maps an Outcome of Boolean to a tagged ResultBox, keeping the value on success and sorting
 * failures into Specific or Generic error kinds.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper4 {
    private val tag = SignalType.StateHolder27.loadText()

    fun convert(item: Outcome<Boolean, Throwable>): ResultBox<Boolean> {
        return when (item) {
            is Success -> {
                val value = item.value
                // A Success that holds null is treated as a Generic error, not as a success.
                if (value != null) {
                    ResultBox.SuccessResult(
                        tag = tag,
                        value = value,
                    )
                } else {
                    ResultBox.ErrorResult(
                        tag = tag,
                        value = null,
                        category = ErrorCategory.ErrorKind.Generic,
                    )
                }
            }

            is Failure -> {
                val value = item.value
                ResultBox.ErrorResult(
                    tag = tag,
                    value = null,
                    category = if (value is FpjsException || value.cause is FpjsException) {
                        ErrorCategory.ErrorKind.Specific
                    } else {
                        ErrorCategory.ErrorKind.Generic
                    },
                )
            }
        }
    }
}
