/*
 * Maps an integer outcome to an agent result under the IntValue key. Failures are sorted into Api,
 * Coded, Timeout or Other by the exception type found on the throwable or its direct cause.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts an Outcome<Int, Throwable> to AgentResult<Int>
 */
object IntErrorMapper {
    @JvmField
    val key = SignalKey.IntValue.loadText()

    @JvmStatic
    fun toResult(result: Outcome<Int, Throwable>): AgentResult<Int> {
        return when (result) {
            is Success -> AgentResult.SuccessResult(key, result.value)
            is Failure -> {
                val error = result.value
                // The failure may be the exception itself or wrap it as its cause
                val codedException = error as? CodedException ?: error.cause as? CodedException
                val timedException = error as? TimedException ?: error.cause as? TimedException
                // An FpjsException takes precedence, so the result is Api even when a coded or
                // timed exception is also present; otherwise Coded beats Timeout.
                val (category, value) = if (error !is FpjsException && error.cause !is FpjsException) {
                    if (codedException != null) {
                        ErrorCategory.ErrorKind.Coded to null
                    } else if (timedException != null) {
                        ErrorCategory.ErrorKind.Timeout to null
                    } else {
                        ErrorCategory.ErrorKind.Other to null
                    }
                } else {
                    ErrorCategory.ErrorKind.Api to null
                }
                // Every branch pairs the category with null, so the error result never carries a
                // value.
                AgentResult.ErrorResult(key, value, category)
            }
        }
    }
}
