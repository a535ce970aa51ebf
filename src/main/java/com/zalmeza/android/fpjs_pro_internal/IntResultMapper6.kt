/*
 * Converts an integer Outcome into a Signal tagged with TAG. A Success passes its value through,
 * and every Failure becomes a FailureSignal with no value and the Failed kind, whatever throwable
 * it carries.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalType.StateHolder02

object IntResultMapper6 {

    @JvmField
    val TAG: String = StateHolder02.loadText()

    @JvmStatic
    fun mapIntResult(result: Outcome<Int, out Throwable>): Signal<Int> =
        when (result) {
            is Success -> {
                Signal.SuccessSignal(
                    TAG,
                    result.value
                )
            }

            is Failure -> {
                Signal.FailureSignal(
                    TAG,
                    null,
                    SignalStatus.Error(ErrorCategory.ErrorKind.Failed)
                )
            }
        }
}
