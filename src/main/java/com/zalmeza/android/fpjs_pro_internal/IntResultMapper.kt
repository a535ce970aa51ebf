package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper {

    /**
     * Passes the value through unchanged. Failure yields a Failed error result with no value.
     */
    fun map(payload: Outcome<Int, Throwable>): Result<Int> =
        when (payload) {
            is Success -> Result.SuccessResult(label = label, value = payload.value)
            is Failure -> Result.ErrorResult(label = label, value = null, errorCode = CollectionError.AnalyzerErrorType.Failed)
        }

    private val label = SignalType.IntLabel.loadText()
}
