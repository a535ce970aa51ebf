package com.zalmeza.android.fpjs_pro_internal

/**
 * Maps a request to an Outcome carrying tag. Only Lookup yields a value. Idle, Pending, Closed and
 * Default each become an ErrorResult with its own ErrorKind.
 */
object ResultMapper {

    @JvmField
    var seedF: Int = 1
    @JvmField
    var seedE: Int = 0
    @JvmField
    val tag: String = StateHolder32.instance.loadText()
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    /**
     * On first load seedE is 0, so step is 11. seedF becomes 11, and because step is odd this
     * never throws.
     */
    init {
        val step = seedE + 11
        seedF = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun map(request: ProviderQuery.Request): Outcome<String> {
        // (a and b) + (a or b) equals a + b, so this is lastState + 95; at 0 it gives 95.
        val step = (lastState and 95) + (lastState or 95)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (request is ProviderQuery.Request.Lookup) {
            // The seeds are drawn in the order seedA, seedB, seedC, then the inline one, which is
            // passed before seedC. Reordering these calls changes which value each argument gets.
            val seedA = SeedSource.next()
            val seedB = SeedSource.next()
            val seedC = SeedSource.next()
            return Outcome.SuccessResult(
                dataType = tag,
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
            val result = Outcome.ErrorResult(tag, null, ErrorCategory.ErrorKind.Unavailable)
            lastState = ((nextState and 79) + (nextState or 79)) % 128
            return result
        } else if (request == ProviderQuery.Request.Pending) {
            val result = Outcome.ErrorResult(tag, null, ErrorCategory.ErrorKind.Timeout)
            nextState = ((lastState + 99) % 128)
            if (nextState % 2 == 0) {
                throw NullPointerException()
            }
            return result
        } else if (request == ProviderQuery.Request.Closed) {
            val result = Outcome.ErrorResult(tag, null, ErrorCategory.ErrorKind.Denied)
            nextState = ((lastState + 107) % 128)
            if (nextState % 2 == 0) {
                throw NullPointerException()
            }
            return result
        } else if (request == ProviderQuery.Request.Default) {
            val result = Outcome.ErrorResult(tag, null, ErrorCategory.ErrorKind.Failed)
            lastState = (nextState + 123) % 128
            return result
        }
        // This is reached only for a request that matches none of the five cases above.
        throw NoWhenBranchMatchedException()
    }
}
