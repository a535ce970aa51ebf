/*
 * Turns a Float outcome into a labelled Result, with a null value and the Failed kind when the
 * outcome is a failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FloatResultMapper {

    fun map(payload: Outcome<Float, Throwable>): Result<Float> =
        when (payload) {
            is Success -> Result.SuccessResult(label = label, value = payload.value)
            is Failure -> Result.ErrorResult(label = label, value = null, errorCode = ErrorCategory.ErrorKind.Failed)
        }

    /**
     * The label is loaded once, when the object is first used.
     */
    private val label = SignalType.FloatLabel.loadText()
}
