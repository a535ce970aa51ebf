/*
 * Turns the firstRows of a FloatListPair into a CallResult tagged with SingletonHolder12's text.
 * An empty list gives an ErrorResult of kind Missing, and any other list gives a SuccessResult.
 * Counters shared across calls step modulo 128, and their parity can raise NullPointerException.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ListResultFactory {
    private var stateF: Int = 1
    private var lastIndex: Int = 0
    private var stateE: Int = 0
    private var stateD: Int = 1
    private val logTag = SignalType.SingletonHolder12.loadText()

    fun toResult(result: FloatListPair): CallResult<List<List<Float>>> {
        // (a and b) + (a or b) equals a + b, so lastIndex 0 gives 25, which is odd and passes the
        // check.
        val sum = (lastIndex and 25) + (lastIndex or 25)
        stateD = sum % 128
        if (sum % 2 == 0) {
            result.firstRows.isEmpty()
            throw NullPointerException()
        }
        return if (result.firstRows.isEmpty()) {
            lastIndex = (((stateD and 113) + (stateD or 113)) % 128)
            CallResult.ErrorResult(
                logTag,
                null,
                errorKind = ErrorCategory.ErrorKind.Missing
            )
        } else {
            val o = CallResult.SuccessResult(
                logTag, result.firstRows
            )
            // (a or b) shl 1 minus (a xor b) is again a + b: stateD 25 gives 78, which is even, so
            // the result is returned.
            val next = ((stateD or 53) shl 1) - (stateD xor 53)
            lastIndex = next % 128
            if (next % 2 != 0) { throw java.lang.NullPointerException() }
            return o
        }
    }

    init {
        val sum = (stateE xor 31) + ((stateE and 31) shl 1)
        stateF = sum % 128
        if (sum % 2 == 0) { throw java.lang.NullPointerException() }
    }
}
