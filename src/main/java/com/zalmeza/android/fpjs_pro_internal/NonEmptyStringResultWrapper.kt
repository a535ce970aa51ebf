/*
 * Wraps a nullable string as an agent result under the NonEmptyString key.
 */
package com.zalmeza.android.fpjs_pro_internal

object NonEmptyStringResultWrapper {
    @JvmField
    val key = SignalKey.NonEmptyString.loadText()

    @JvmStatic
    fun toResult(result: String?): AgentResult<String> {
        // Null or empty input gives an Other error.
        if (result.isNullOrEmpty()) {
            return AgentResult.ErrorResult(key, null, ErrorCategory.ErrorKind.Other)
        }
        return AgentResult.SuccessResult(key, result)
    }
}
