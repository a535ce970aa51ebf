package com.zalmeza.android.fpjs_pro_internal

object ClientContext {

    private val title = SignalType.SingletonHolder23.loadText()

    fun fromNullableId(atomId: Long?): ContextResult<String> {
        if (atomId == null) {
            return ContextResult.ErrorResult(
                title,
                null,
                ErrorCategory.ErrorKind.Failed
            )
        }

        return ContextResult.SuccessResult(
            title,
            atomId.toString()
        )
    }
}
