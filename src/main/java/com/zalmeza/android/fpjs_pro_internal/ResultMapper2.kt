/*
 * Converts a Reading outcome into an integer SignalResult under one fixed key; a failure becomes
 * an error result with no value and the Default category.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper2 {
    @JvmField
    val key: String = SignalType.StateHolder30.loadText()

    fun mapResult(result: Outcome<Reading, Throwable>): SignalResult<Int> {
        return when (result) {
            is Failure -> {
                SignalResult.ErrorResult(key, null, ErrorCategory.ErrorKind.Default)
            }

            is Success -> {
                SignalResult.SuccessResult(key, result.value.intValue())
            }
        }
    }
}
