/*
 * Unwraps the value inside a source outcome into a string agent result under the SourceValue key.
 * Every failure is reported as Other without looking at the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts an Outcome<SourceProvider.Source, Throwable> to AgentResult<String>
 */
object SourceResultWrapper {
    @JvmField
    val key = SignalKey.SourceValue.loadText()

    @JvmStatic
    fun toResult(result: Outcome<SourceProvider.Source, Throwable>): AgentResult<String> {
        return when (result) {
            is Success -> {
                val value = result.value.value
                // A successful lookup whose source holds no value is still reported as an Other
                // error.
                if (value == null) {
                    return AgentResult.ErrorResult(key, null, ErrorCategory.ErrorKind.Other)
                }
                AgentResult.SuccessResult(key, value)
            }
            is Failure -> AgentResult.ErrorResult(
                key,
                null,
                ErrorCategory.ErrorKind.Other
            )
        }
    }
}
