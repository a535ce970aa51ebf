/*
 * Wraps an Outcome of Int in a SignalResult under a fixed tag. A Success keeps the integer, and a
 * Failure becomes a Failed error with no exception attached. The Failure branch is the only one
 * that writes lastState.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

object IntegerResultMapper {
    @JvmField
    var seedF: Int = 1
    @JvmField
    val tag: String = SignalType.StateHolder13.loadText()
    @JvmField
    var seedE: Int = 0

    /**
     * Initializers run in textual order on first access. seedF 1 plus 23 gives 24, so seedE is 24
     * and the parity check passes; an odd step would throw ArithmeticException and fail object
     * initialization.
     */
    init {
        val step: Int = seedF + 23
        seedE = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    @JvmStatic
    fun map(
        component: Outcome<Int, Throwable>
    ): SignalResult<Int> {
        nextState = ((lastState + 67) % 128)
        return when (component) {
            is Success -> {
                val value = component.value
                val result = SignalResult.SuccessResult(
                    tag = tag,
                    value = value
                )
                return result
            }

            is Failure -> {
                val failureReason = component.value
                val result = SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Failed
                )
                // (x xor 57) + ((x and 57) shl 1) equals x + 57. Starting from lastState 0,
                // nextState is 67 and lastState becomes 124.
                lastState = (((nextState xor 57) + ((nextState and 57) shl 1))) % 128
                return result
            }
        }
    }
}
