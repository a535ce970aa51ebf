/*
 * Maps a string Outcome to a Signal tagged with TAG. Successes pass their value through. For
 * failures, the status depends on the throwable: an ApiException means the value is unavailable,
 * and anything else counts as a failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.SignalType.StringSignal

object StringResultMapper3 {

    @JvmField
    val TAG: String = StringSignal.loadText()

    @JvmStatic
    fun mapStringResult(result: Outcome<String, out Throwable>): Signal<String> {
        return when (result) {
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
                    if (
                        result.value is ApiException ||
                        result.value.cause is ApiException
                    ) {
                        // This branch matches an ApiException thrown directly or wrapped one level
                        // as the cause, such as the one readSource throws. Deeper nesting falls
                        // through to Failed.
                        SignalStatus.Error(ErrorCategory.ErrorKind.NotAvailable)
                    } else {
                        SignalStatus.Error(ErrorCategory.ErrorKind.Failed)
                    }
                )
            }
        }
    }
}
