/*
 * Turns a list of string entries into a labelled key-to-value map, or into a Failed error result
 * when the outcome is a failure.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object StringMapMapper {

    fun map(payload: Outcome<List<StringEntry>, Throwable>): Result<Map<String, String>> =
        when (payload) {
            is Success -> Result.SuccessResult(
                label = label,
                value = payload.value.associate { it.key() to it.value() }
            )
            is Failure -> Result.ErrorResult(
                label = label,
                value = null,
                errorCode = ErrorCategory.ErrorKind.Failed
            )
        }

    private val label = SignalType.StringMapLabel.loadText()
}
