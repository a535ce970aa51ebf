/*
 * Converts an integer Outcome into a Signal tagged with TAG. A Success passes its value through
 * unchanged, while any Failure yields a FailureSignal with no value and the Failed kind,
 * regardless of the throwable.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalType.StateHolder01

object ResultMapper3 {

    @JvmField
    val TAG: String = StateHolder01.loadText()

    @JvmStatic
    fun mapResult(result: Outcome<Int, out Throwable>): Signal<Int> =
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
