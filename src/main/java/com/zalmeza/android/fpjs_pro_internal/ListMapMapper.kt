/*
 * Converts a list of reading items into a labelled list of two-entry maps, one map per item, or
 * into a Failed error result.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ListMapMapper {

    fun map(payload: Outcome<List<ReadingSource.ReadingItem>, Throwable>): Result<List<Map<String, Any>>> =
        when (payload) {
            is Success -> Result.SuccessResult(
                label = label,
                value = payload.value.map { item ->
                    mapOf(
                        SignalType.ReadingSecond.loadText() to item.second(),
                        SignalType.ReadingFirst.loadText() to item.first(),
                    )
                }
            )
            is Failure -> Result.ErrorResult(
                label = label,
                value = null,
                errorCode = ErrorCategory.ErrorKind.Failed
            )
        }

    private val label = SignalType.ListMapLabel.loadText()
}
