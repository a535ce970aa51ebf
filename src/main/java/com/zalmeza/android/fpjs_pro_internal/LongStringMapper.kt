/*
 * Wraps a nullable Long as a SignalResult holding its decimal string.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object LongStringMapper {
    private val defaultLabel = SignalType.SingletonHolder202.loadText()

    fun wrapLongValue(value: Long?): SignalResult<String> {
        return if (value == null) {
            // A null value becomes a Default-kind error rather than the text "null".
            SignalResult.ErrorResult(defaultLabel, null, ErrorCategory.ErrorKind.Default)
        } else {
            SignalResult.SuccessResult(defaultLabel, value.toString())
        }
    }
}
