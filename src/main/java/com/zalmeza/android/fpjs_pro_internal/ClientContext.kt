/*
 * Wraps a nullable Long id in a CallResult under a label loaded once from SignalType: null gives
 * an ErrorResult of kind Failed, any other value its decimal string.
 */
package com.zalmeza.android.fpjs_pro_internal

object ClientContext {

    private val title = SignalType.SingletonHolder23.loadText()

    fun fromNullableId(atomId: Long?): CallResult<String> {
        if (atomId == null) {
            return CallResult.ErrorResult(
                title,
                null,
                ErrorCategory.ErrorKind.Failed
            )
        }

        return CallResult.SuccessResult(
            title,
            atomId.toString()
        )
    }
}
