/*
 * Turns a nullable boolean check outcome into a tagged signal result, so that both a missing value
 * and a thrown error come out as error results rather than as false.
 */
package com.zalmeza.android.fpjs_pro_internal

object BooleanResultMapper2 {

    val tag = SignalType.StateHolder26.loadText()

    fun mapBoolean(outcome: Outcome<Boolean?, Throwable>): SignalResult<Boolean> {
        return when (outcome) {
            is Success -> {
                // A null success value is not read as false: it becomes an Unknown error, so only
                // a real true or false becomes a success.
                outcome.value?.let { isRooted ->
                    SignalResult.SuccessResult(
                        tag = tag,
                        value = isRooted,
                    )
                } ?: SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Unknown,
                )
            }
            is Failure -> {
                SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = when (outcome.value) {
                        is ApiException -> {
                            ErrorCategory.ErrorKind.Api
                        }
                        else -> {
                            // An ApiException wrapped one level deep, as the direct cause, still
                            // counts as an API error. Deeper nesting falls through to Unknown.
                            when (outcome.value.cause) {
                                is ApiException -> {
                                    ErrorCategory.ErrorKind.Api
                                }
                                else -> {
                                    ErrorCategory.ErrorKind.Unknown
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}
