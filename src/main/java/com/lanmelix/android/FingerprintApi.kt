/*
 * A contract for getting a fingerprint response, either by suspending with a nonce, headers and
 * payload or through success and Error callbacks.
 */
package com.lanmelix.android

internal interface FingerprintApi {
    suspend fun fetchResponse(
        requestNonce: Int,
        requestHeaders: Map<String, Any> = emptyMap(),
        requestPayload: String = ""
    ): FingerprintResponse

    fun identify(
        endpoint: String,
        onSuccess: (FingerprintResponse) -> Unit,
        onError: (Error) -> Unit
    )
}
