/*
 * Turns a boolean check outcome into a tagged signal result, mapping each failure reason to an
 * error kind.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BooleanResultMapper3 {
    private val tag: String = SignalKey.BooleanResultTag.loadText()

    fun Outcome<Boolean, BooleanCheck.Reason>.toBooleanResult(): SignalResult<Boolean> {
        return when (this) {
            is Success -> SignalResult.SuccessResult(tag, this.value)

            is Failure -> when (this.value) {
                // Bot maps to Invalid and Human maps to Unknown, and neither carries a value.
                BooleanCheck.Reason.Bot -> SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Invalid)
                BooleanCheck.Reason.Human -> SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Unknown)
            }
        }
    }
}
