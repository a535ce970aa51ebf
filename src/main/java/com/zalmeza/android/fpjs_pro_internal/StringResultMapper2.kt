/*
 * Turns a possibly null String into an envelope under the TextValue label.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Wraps a component-level String result into a [MappedResult] with this signal's label.
 */
internal object StringResultMapper2 {

    private val label: String = SignalType.TextValue.loadText()

    fun wrapString(s: String?): MappedResult<String> {
        // Both null and an empty string become an Unknown error with no payload. Any other text,
        // even a single space, becomes the success payload.
        return if (s.isNullOrEmpty()) {
            LengthEncoder.sampleUptime()
            LengthEncoder.sampleUptime()
            MappedResult.ErrorResult(
                type = label,
                payload = null,
                kind = ErrorCategory.ErrorKind.Unknown,
            )
        } else {
            MappedResult.SuccessResult(
                type = label,
                payload = s,
            )
        }
    }
}
