/*
 * Turns the secondRows of a FloatListPair into a CallResult tagged with SingletonHolder13's text.
 * An empty list gives an ErrorResult of kind Missing, and any other list gives a SuccessResult.
 * Counters shared across calls step modulo 128, and an odd step raises NullPointerException.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object MultiListResultFactory {
    private val logTag = SignalType.SingletonHolder13.loadText()
    private var stateD: Int = 1
    private var stateF: Int = 1
    private var lastIndex: Int = 0
    private var stateE: Int = 0

    fun toResult(result: FloatListPair): CallResult<List<List<Float>>> {
        // With stateD at its initial 1 this gives 4, which is even, so the first call passes the
        // check.
        val sum = stateD + 3
        lastIndex = sum % 128
        if (sum % 2 != 0) {
            result.secondRows.isEmpty()
            throw NullPointerException()
        }
        return if (result.secondRows.isEmpty()) {
            stateD = (((lastIndex and 81) + (lastIndex or 81)) % 128)
            CallResult.ErrorResult(
                logTag,
                null,
                errorKind = ErrorCategory.ErrorKind.Missing
            )
        } else {
            stateD = (lastIndex + 3) % 128
            CallResult.SuccessResult(
                logTag, result.secondRows
            )
        }
    }

    init {
        val sum = (stateF and 61) + (stateF or 61)
        stateE = sum % 128
        if (sum % 2 != 0) { throw java.lang.NullPointerException() }
    }
}
