/*
 * Wraps a string outcome in a labelled SignalResult. toResult maps every failure to Unknown. map
 * uses its own tag, maps failures to Failed, and steps shared counters.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringResultMapper {

    /**
     * Loaded once, when the object is first initialized.
     */
    private val label: String = SignalComponents.SingletonHolder392.loadText()

    fun toResult(component: Outcome<String, Throwable>): SignalResult<String> {
        return when (component) {
            is Success -> {
                val value = component.value as String
                SignalResult.SuccessResult(label, value)
            }
            is Failure -> {
                val error = component.value as Throwable
                SignalResult.ErrorResult(label, null, ErrorCategory.ErrorKind.Unknown)
            }
        }
    }


    @JvmField
    val tag = SignalType.StateHolder06.loadText()
    @JvmField
    var seedF = 1
    /**
     * With seedF at 1, this evaluates to (138 - 68) % 128 = 70.
     */
    @JvmField
    var seedE: Int = (((seedF or 69) shl 1) - (seedF xor 69)) % 128
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    /**
     * Since (a and b) + (a or b) equals a + b, step is lastState + 89. Starting from lastState 0,
     * step is 89, which is odd, so there is no throw. next is 89 + 41 = 130, which is even, and
     * lastState becomes 2. After that lastState stays even, so neither throw fires unless these
     * public fields are set elsewhere. A failure leaves lastState unchanged.
     */
    @JvmStatic
    fun map(attempt: Outcome<String, Throwable>): SignalResult<String> {
        val step = (lastState and 89) + (lastState or 89)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return when (attempt) {
            is Success -> {
                val str = attempt.value
                val sResult = SignalResult.SuccessResult(
                    tag = tag,
                    value = str
                )
                val next = ((nextState and 41) + (nextState or 41))
                lastState = (next % 128)
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return sResult
            }

            is Failure -> {
                val throwable = attempt.value
                SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Failed
                )
            }
        }
    }
}
