package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper2 {
    @JvmField
    val key: String = SignalType.StateHolder30.instance.loadText()

    /**
     * Every error maps to the same fallback code with a null value; the throwable is dropped.
     */
    fun mapResult(result: Outcome<Reading, Throwable>): ResultBase<Int> {
        return when (result) {
            is Outcome.ErrorResult -> {
                ResultBase.ErrorResult(key, null, ErrorCodes.ErrorCatalog.Fallback.DEFAULT)
            }

            is Outcome.Success -> {
                ResultBase.SuccessResult(key, result.value.intValue())
            }
        }
    }
}
