package com.zalmeza.android.fpjs_pro_internal

internal object SourceResultFactory {
    /**
     * Loaded once when the object initializes and shared by every result built here.
     */
    private val defaultSource = SignalType.BROWSER_INTEGRATION.loadText()

    /**
     * Returns an error result when the value is null or empty, otherwise a success result holding it.
     */
    @JvmStatic
    fun fromValue(value: String?): SignalResult<String> {
        // An empty string counts as missing, just like null.
        if (value.isNullOrEmpty()) {
            return SignalResult.ErrorResult(
                defaultSource,
                null,
                ErrorCategory.ErrorKind.Unknown
            )
        }
        return SignalResult.SuccessResult(defaultSource, value)
    }
}
