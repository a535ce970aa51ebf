package com.zalmeza.android.fpjs_pro_internal

// StringResultMapper maps Attempt<String, Throwable> to Outcome<String>
object StringResultMapper {

    @JvmField
    val tag = StateHolder06.instance.loadText()
    @JvmField
    var seedF = 1
    /**
     * (a or b) shl 1 minus (a xor b) equals a + b, so with seedF 1 this is 70.
     */
    @JvmField
    var seedE: Int = (((seedF or 69) shl 1) - (seedF xor 69)) % 128
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    /**
     * A Success keeps its string as the value. A Failure drops the throwable and reports
     * ErrorKind.Failed with a null value.
     */
    @JvmStatic
    fun map(attempt: Attempt<String, Throwable>): Outcome<String> {
        val step = (lastState and 89) + (lastState or 89)
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return when (attempt) {
            is Success -> {
                val str = attempt.value
                val sResult = Outcome.SuccessResult(
                    dataType = tag,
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
                Outcome.ErrorResult(
                    dataType = tag,
                    value = null,
                    errorKind = ErrorCategory.ErrorKind.Failed
                )
            }
        }
    }
}
