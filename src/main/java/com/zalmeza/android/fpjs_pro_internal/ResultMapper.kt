/*
 * Maps provider outcomes into labelled results. The Payload map gives an error code, and the
 * request map gives a string on lookup or a fixed error kind for each other request state. The
 * request map keeps two public counters, lastState and nextState, modulo 128, and changes them on
 * some branches.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper {

    /**
     * The code comes from ErrorCodeMapper for the payload, and any failure is reported as Failed.
     */
    fun map(payload: Outcome<Payload, Throwable>): Result<Int> =
        when (payload) {
            is Success -> Result.SuccessResult(label = label, value = ErrorCodeMapper.toCode(payload.value))
            is Failure -> Result.ErrorResult(
                label = label,
                value = null,
                errorCode = ErrorCategory.ErrorKind.Failed
            )
        }

    private val label = SignalType.PayloadCode.loadText()


    @JvmField
    var seedF: Int = 1
    @JvmField
    var seedE: Int = 0
    @JvmField
    val tag: String = SignalType.StateHolder32.loadText()
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    /**
     * With seedE 0, step is 11, so seedF becomes 11 and the branch is not taken.
     */
    init {
        val step = seedE + 11
        seedF = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Idle gives Unavailable, Pending gives Timeout, Closed gives Denied and Default gives Failed.
     * Any other request that is not a Lookup throws NoWhenBranchMatchedException.
     */
    @JvmStatic
    fun map(request: ProviderQuery.Request): SignalResult<String> {
        // (a and b) + (a or b) equals a + b, so from lastState 0 step is 95 and nextState is 95.
        val step = (lastState and 95) + (lastState or 95)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // Four seeds are drawn for each lookup, and the fourth is drawn inside the dispatch
        // argument list, after seedC.
        if (request is ProviderQuery.Request.Lookup) {
            val seedA = SeedSource.next()
            val seedB = SeedSource.next()
            val seedC = SeedSource.next()
            return SignalResult.SuccessResult(
                tag = tag,
                value = ProviderQuery.Request.Lookup.dispatch(
                    -253022621,
                    253022622,
                    seedA,
                    seedB,
                    arrayOf<Any?>(request),
                    SeedSource.next(),
                    seedC
                ) as String
            )
        } else if (request == ProviderQuery.Request.Idle) {
            val result = SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Unavailable)
            // For example, with nextState 95, (95 and 79) + (95 or 79) is 174, so lastState
            // becomes 46.
            lastState = ((nextState and 79) + (nextState or 79)) % 128
            return result
        } else if (request == ProviderQuery.Request.Pending) {
            val result = SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Timeout)
            nextState = ((lastState + 99) % 128)
            if (nextState % 2 == 0) {
                throw NullPointerException()
            }
            return result
        } else if (request == ProviderQuery.Request.Closed) {
            val result = SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Denied)
            nextState = ((lastState + 107) % 128)
            if (nextState % 2 == 0) {
                throw NullPointerException()
            }
            return result
        } else if (request == ProviderQuery.Request.Default) {
            val result = SignalResult.ErrorResult(tag, null, ErrorCategory.ErrorKind.Failed)
            lastState = (nextState + 123) % 128
            return result
        }
        throw NoWhenBranchMatchedException()
    }
}
