/*
 * Maps an integer Outcome to a SignalResult labelled with the text from SingletonHolder59.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper4 {
    private val defaultLabel = SignalType.SingletonHolder59.loadText()

    fun unwrapIntResult(outcome: Outcome<Int, Throwable>): SignalResult<Int> {
        return if (outcome is Success) {
            SignalResult.SuccessResult(defaultLabel, outcome.value)
        } else {
            // Any failure drops its Throwable and becomes a Default-kind error with null as its
            // second argument.
            SignalResult.ErrorResult(
                defaultLabel,
                null,
                ErrorCategory.ErrorKind.Default
                )
        }
    }
}
