/*
 * Turns a screen-capture Outcome into a CallResult under one fixed key. A success passes its
 * Boolean through, and a failure's status picks the error kind.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

internal object BooleanResultMapper4 {

    private val lookupKey = SignalType.StateHolder33.loadText()

    fun toBooleanResult(outcome: Outcome<Boolean, ScreenCaptureDetector.CaptureStatus>): CallResult<Boolean> {
        return when (outcome) {
            is Success -> CallResult.SuccessResult(lookupKey, outcome.value)
            is Failure -> {
                // Each of the three known statuses gets its own error kind. Any other status falls
                // back to Unknown, and the error result carries no value.
                val errorKind = when (outcome.value) {
                    is ScreenCaptureDetector.CaptureStatus.UnsupportedStatus -> ErrorKind.Unsupported
                    is ScreenCaptureDetector.CaptureStatus.FailedStatus -> ErrorKind.Failed
                    is ScreenCaptureDetector.CaptureStatus.PendingStatus -> ErrorKind.Pending
                    else -> ErrorKind.Unknown
                }
                CallResult.ErrorResult(lookupKey, null, errorKind)
            }
        }
    }
}
