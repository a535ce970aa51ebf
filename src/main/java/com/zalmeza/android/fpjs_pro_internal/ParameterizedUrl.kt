package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri

/**
 * Builds a url from [urlFormat], filled with a value computed from [digitRange] and [secret]
 * and with [secret] itself, then appends the encoded [queryValue] as a query parameter.
 */
internal class ParameterizedUrl(
    private val urlFormat: String,
    private val secret: String,
    private val queryValue: String,
    private val digitRange: IntRange
) {

    fun buildUrl(): String {
        val argument = HashUtil.hashInRange(digitRange, secret)
        val uri = Uri.parse(
            java.lang.String.format(
                urlFormat,
                argument, secret
            )
        )
        val builder = uri.buildUpon()

        builder.appendQueryParameter(SignalType.TouchRecorder.loadText(), QueryEncoder.buildUrl(queryValue))
        return builder.build().toString()
    }
}
