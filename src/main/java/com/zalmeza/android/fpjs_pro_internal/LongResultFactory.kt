package com.zalmeza.android.fpjs_pro_internal

object LongResultFactory {

    private val label = SignalType.LongResultLabel.loadText()

    /**
     * A null id becomes the failed error code. Otherwise the id is sent as its decimal text, so 42
     * becomes "42".
     */
    fun fromClientId(clientId: Long?): ContextResult<String> {
        if (clientId == null) {
            return ContextResult.ErrorResult(
                label,
                null,
                ErrorCategory.ErrorKind.Failed
            )
        }

        return ContextResult.SuccessResult(
            label,
            clientId.toString()
        )
    }
}
