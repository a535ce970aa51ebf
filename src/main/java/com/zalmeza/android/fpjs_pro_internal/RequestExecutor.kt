package com.zalmeza.android.fpjs_pro_internal

/**
 * Sends one request to the server and hands back the raw answer. The callbacks report whether the
 * exchange itself went through.
 */
internal interface RequestExecutor {

    fun execute(
        request: ApiRequest,
        connectTimeoutMs: Int?,
        readTimeoutMs: Int?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ): RawResponse

    /** The answer's body, null when there was none. */
    class RawResponse(private val bytes: ByteArray?) {
        fun body(): ByteArray? = bytes
    }
}
