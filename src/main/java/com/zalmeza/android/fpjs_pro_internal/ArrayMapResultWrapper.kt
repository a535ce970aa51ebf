/*
 * Turns an outcome holding a map of long arrays into an agent result under the LongArrayMap key.
 * On success the map is kept, and any failure becomes an Api or Other error.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts an Outcome<Map<String, Array<Long>?>, Throwable> to AgentResult<Map<String, Array<Long>?>>
 */
object ArrayMapResultWrapper {
    @JvmField
    val key = SignalKey.LongArrayMap.loadText()

    @JvmStatic
    fun toResult(result: Outcome<Map<String, Array<Long>?>, Throwable>): AgentResult<Map<String, Array<Long>?>> {
        return when (result) {
            is Success -> AgentResult.SuccessResult(key, result.value)
            is Failure -> {
                // Only the throwable and its direct cause are checked, so an FpjsException nested
                // any deeper is classed as Other.
                val code = if (result.value is FpjsException ||
                    (result.value.cause is FpjsException)
                ) {
                    ErrorCategory.ErrorKind.Api
                } else {
                    ErrorCategory.ErrorKind.Other
                }

                AgentResult.ErrorResult<Map<String, Array<Long>?>>(key, null, code)
            }
        }
    }
}
