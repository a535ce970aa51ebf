package com.zalmeza.android.fpjs_pro_internal

internal object ResultMapper {

    /**
     * Success maps the payload through ErrorCodeMapper. Any failure gives a Failed error result
     * with no value.
     */
    fun map(payload: Outcome<Payload, Throwable>): Result<Int> =
        when (payload) {
            is Success -> Result.SuccessResult(label = label, value = ErrorCodeMapper.toCode(payload.value))
            is Failure -> Result.ErrorResult(
                label = label,
                value = null,
                errorCode = CollectionError.AnalyzerErrorType.Failed
            )
        }

    private val label = SignalType.PayloadCode.loadText()
}
