/*
 * Turns an Outcome that holds a name-to-value map into a Signal. A Success becomes a SuccessSignal
 * carrying its value. A Failure becomes a FailureSignal with a null value and
 * SignalStatus.Error.Default. Both kinds carry successTag, and each call rewrites the shared
 * cursor counter.
 */
package com.zalmeza.android.fpjs_pro_internal

object SignalResultMapper {
    @JvmField
    var cursor = 0

    @JvmField
    var seed = 1

    @JvmField
    var initSeed = 0

    @JvmField
    var initCursor = 1

    /**
     * Loaded once, when the object is first initialized, and reused for both success and failure
     * signals.
     */
    @JvmField
    val successTag: String = SignalType.p2_2.loadText()

    init {
        // Property initializers run first, so this computes 0 + 1 and initCursor stays 1.
        initCursor = (initSeed + 1) % 128
    }

    @JvmStatic
    fun mapResult(mapResult: Outcome<Map<String, Any?>, Throwable>): Signal<Map<String, Any?>> {
        val seedValue = seed
        val sum = (seedValue and 0x63) + (seedValue or 0x63)
        cursor = sum % 128
        // The sum equals seed + 99, which is odd exactly when seed is even. In that case
        // ArithmeticException is thrown before any mapping happens.
        if (sum % 2 != 0) {
            val crash = 88 / 0
        }
        if (mapResult is Success) {
            val signal = Signal.SuccessSignal(
                successTag, mapResult.value
            )
            val seedNow = seed
            val next = (seedNow and 0x3b) + (seedNow or 0x3b)
            cursor = next % 128
            // The sum equals seed + 59, so an even seed throws here too, even after the signal is
            // built.
            if (next % 2 != 0) {
                val crash = 7 / 0
            }
            return signal
        }
        // Any Outcome that is neither Success nor Failure throws NoWhenBranchMatchedException.
        if (mapResult !is Failure) {
            throw NoWhenBranchMatchedException()
        }
        // The Failure's Throwable is not carried into the signal; only the default error status
        // remains.
        val signal = Signal.FailureSignal<Map<String, Any?>>(
            successTag,
            null,
            SignalStatus.Error.Default
        )
        cursor = (seed + 89) % 128
        return signal
    }
}
