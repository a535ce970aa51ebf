/*
 * Maps an Outcome<Int, Throwable> to a SignalResult under one shared tag, loaded once with the
 * object; failures are Network when the exception or its direct cause is a ConnectionException,
 * otherwise Other.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultLabels {

    val tag = StringHolders.StateHolder23.loadText()

    fun Outcome<Int, Throwable>.toResultState(): SignalResult<Int> =
        when (this) {
            is Success -> SignalResult.SuccessResult(tag, value)
            is Failure -> SignalResult.ErrorResult(
                tag,
                null,
                when {
                    value is ConnectionException -> ErrorCategory.ErrorKind.Network
                    value.cause is ConnectionException -> ErrorCategory.ErrorKind.Network
                    else -> ErrorCategory.ErrorKind.Other
                }
            )
        }
}
