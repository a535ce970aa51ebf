package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalType.StateHolder02

object IntResultMapper6 {

    @JvmField
    val TAG: String = StateHolder02.instance.loadText()

    /**
     * Any Err maps to Failed with no value; Ok keeps its value under TAG.
     */
    @JvmStatic
    fun mapIntResult(result: Outcome<Int, out Throwable>): Signal<Int> =
        when (result) {
            is Ok -> {
                Signal.SuccessResult(
                    TAG,
                    result.value
                )
            }

            is Err -> {
                Signal.FailureResult(
                    TAG,
                    null,
                    SignalError.ErrorKind.Failed.instance
                )
            }
        }
}
