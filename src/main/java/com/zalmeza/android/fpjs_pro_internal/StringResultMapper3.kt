package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalType.StringSignal

object StringResultMapper3 {

    @JvmField
    val TAG: String = StringSignal.instance.loadText()

    @JvmStatic
    fun mapStringResult(result: Outcome<String, out Throwable>): Signal<String> {
        return when (result) {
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
                    if (
                        result.error is ApiException ||
                        result.error.cause is ApiException
                    ) {
                        SignalError.ErrorKind.NotAvailable.instance
                    } else {
                        SignalError.ErrorKind.Failed.instance
                    }
                )
            }
        }
    }
}
