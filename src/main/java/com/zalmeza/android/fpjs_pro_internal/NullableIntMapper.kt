package com.zalmeza.android.fpjs_pro_internal

/**
 * Mapper to convert nullable Int values to SignalResult.
 * Handles null values by creating an ErrorResult instead of SuccessResult.
 */
object NullableIntMapper {
    private val label: String = SignalType.SingletonHolder142.loadText()

    /**
     * Wraps a nullable Int value into a SignalResult.
     *
     * @param value The value to wrap. If null, an ErrorResult is created.
     * @return A SignalResult with the value or an error if the value is null.
     */
    fun wrapNullable(value: Int?): SignalResult<Int> {
        return if (value == null) {
            // Handle null as an error case
            SignalResult.ErrorResult(
                tag = label,
                exception = null,
                kind = ErrorCategory.ErrorKind.Default
            )
        } else {
            // Zero and negative values are still successes; only null becomes an error.
            SignalResult.SuccessResult(
                tag = label,
                value = value
            )
        }
    }
}
