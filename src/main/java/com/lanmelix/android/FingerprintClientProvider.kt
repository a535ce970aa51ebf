/*
 * Holds one FingerprintHttpClient built from the application context and asks it for a
 * FingerprintApi per FingerprintRequest.
 */
package com.lanmelix.android

import android.content.Context

import com.zalmeza.android.fpjs_pro_internal.FingerprintHttpClient

internal class FingerprintClientProvider(
    applicationContext: Context
) {
    private val client = FingerprintHttpClient(applicationContext)

    fun createRequest(request: FingerprintRequest): FingerprintApi {
        return client.createApi(request)
    }
}
