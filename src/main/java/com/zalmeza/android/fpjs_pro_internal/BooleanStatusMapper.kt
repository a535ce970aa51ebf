/*
 * Maps a status lookup outcome to a tagged boolean signal result, giving each StatusProvider error
 * variant its own error kind. The API branch also calls into ValueCache before it returns.
 */
package com.zalmeza.android.fpjs_pro_internal

object BooleanStatusMapper {

    val tag = SignalType.StateHolder19.loadText()

    fun mapBoolean(outcome: Outcome<Boolean, StatusProvider.Error>): SignalResult<Boolean> {
        return when (outcome) {
            is Success -> {
                // The boolean passes through unchanged, so false here is a real answer and not an
                // error.
                SignalResult.SuccessResult(
                    tag = tag,
                    value = outcome.value,
                )
            }
            is Failure -> {
                // Only the Api and Network variants get their own kinds, and any other
                // StatusProvider.Error subtype is reported as Unknown. No branch keeps the
                // original error as the exception.
                when (outcome.value) {
                    is StatusProvider.Error.Api -> {
                        val result = SignalResult.ErrorResult(
                            tag = tag,
                            exception = null,
                            kind = ErrorCategory.ErrorKind.Api,
                        )
                        // The value cache is touched twice for every API error, after the result is built and
                        // before it is returned.
                        ValueCache.setPivotYN16904()
                        ValueCache.setPivotYN16904()

                        result
                    }
                    is StatusProvider.Error.Network -> {
                        SignalResult.ErrorResult(
                            tag = tag,
                            exception = null,
                            kind = ErrorCategory.ErrorKind.Network,
                        )
                    }
                    else -> {
                        SignalResult.ErrorResult(
                            tag = tag,
                            exception = null,
                            kind = ErrorCategory.ErrorKind.Unknown,
                        )
                    }
                }
            }
        }
    }
}
