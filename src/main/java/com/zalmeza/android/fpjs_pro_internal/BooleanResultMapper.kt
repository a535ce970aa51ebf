/*
 * Maps boolean signal readings to SignalResult values, from an Outcome or from a nullable Boolean;
 * the init block and map also update the counter fields as they run.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

import com.zalmeza.android.fpjs_pro_internal.SignalResult.ErrorResult
import com.zalmeza.android.fpjs_pro_internal.SignalResult.SuccessResult

internal object BooleanResultMapper {
    @JvmField val LABEL: String =
        SignalKey.BooleanValue.loadText()

    /**
     * Any Failure becomes NotAvailable, and its Throwable is dropped.
     */
    @JvmStatic
    fun toBooleanResult(component: Outcome<Boolean, Throwable>): SignalResult<Boolean> =
        when (component) {
            is Success -> SuccessResult(LABEL, component.value)
            is Failure -> ErrorResult(LABEL, null, ErrorKind.NotAvailable)
        }


    @JvmField
    var seedF: Int = 1
    @JvmField
    val tag: String = SignalType.SingletonHolder152.loadText()
    @JvmField
    var seedE: Int = 0
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    init {
        // With seedE at 0 this is 186 minus 93, so 93, which is odd, so seedF is 93 and nothing is
        // thrown.
        val step: Int = ((seedE or 93) shl 1) - (seedE xor 93)
        seedF = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @JvmStatic
    fun map(b: Boolean?): SignalResult<Boolean> {
        // With lastState at 0, step is 111, which is odd, so the call goes on.
        val step = lastState + 111
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // A null reading gives Failed, not the NotAvailable used for a Failure outcome.
        b ?: run {
            val result = SignalResult.ErrorResult(
                tag = tag,
                exception = null,
                kind = ErrorCategory.ErrorKind.Failed
            )
            // The and plus the or of two values equals their sum, so from 111 this is 162, which
            // is even, and lastState becomes 34.
            val next = (nextState and 51) + (nextState or 51)
            lastState = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }
        val result = SignalResult.SuccessResult(
            tag = tag,
            value = b
        )
        nextState = ((lastState + 81) % 128)
        return result
    }
}
