/*
 * Wraps an integer outcome in a signal result under its own tag, with the same success and failure
 * handling as the other integer mapper.
 */
package com.zalmeza.android.fpjs_pro_internal

object IntegerStatusMapper {

    val tag = SignalType.SingletonHolder402.loadText()

    fun mapInteger(outcome: Outcome<Int, Throwable>): SignalResult<Int> {
        return when (outcome) {
            is Success -> {
                SignalResult.SuccessResult(
                    tag = tag,
                    value = outcome.value.toInt(),
                )
            }
            is Failure -> {
                // The kind of failure is not looked at: every throwable maps to Unknown, with no
                // exception attached.
                SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Unknown,
                )
            }
        }
    }
}
