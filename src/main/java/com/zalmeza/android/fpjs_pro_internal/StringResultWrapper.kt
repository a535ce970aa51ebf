/*
 * Maps a string outcome to an agent result under the StringValue key. The success value passes
 * through unchanged, and any failure becomes an Other error with no value, whatever the throwable
 * type.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts an Outcome<String, Throwable> to AgentResult<String>
 */
object StringResultWrapper {
    @JvmField
    val key = SignalKey.StringValue.loadText()

    @JvmStatic
    fun toResult(result: Outcome<String, Throwable>): AgentResult<String> {
        return when (result) {
            is Success -> AgentResult.SuccessResult(key, result.value)
            is Failure -> AgentResult.ErrorResult<String>(
                key,
                null,
                ErrorCategory.ErrorKind.Other
            )
        }
    }
}
