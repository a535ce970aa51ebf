package com.zalmeza.android.fpjs_pro_internal

// BooleanResultMapper maps Boolean? to Outcome<Boolean>
object BooleanResultMapper {

    @JvmField
    var seedF: Int = 1
    @JvmField
    val tag: String = SingletonHolder152.instance.loadText()
    @JvmField
    var seedE: Int = 0
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    init {
        // With seedE 0 this is 186 - 93 = 93, which is odd, so seedF is 93 and nothing is thrown.
        val step: Int = ((seedE or 93) shl 1) - (seedE xor 93)
        seedF = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @JvmStatic
    fun map(b: Boolean?): Outcome<Boolean> {
        val step = lastState + 111
        nextState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        // A null Boolean becomes ErrorKind.Failed with a null value. false is returned as a
        // success, like true.
        b ?: run {
            val result = Outcome.ErrorResult(
                dataType = tag,
                value = null,
                errorKind = ErrorCategory.ErrorKind.Failed
            )
            val next = (nextState and 51) + (nextState or 51)
            lastState = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }
        val result = Outcome.SuccessResult(
            dataType = tag,
            value = b
        )
        nextState = ((lastState + 81) % 128)
        return result
    }
}
