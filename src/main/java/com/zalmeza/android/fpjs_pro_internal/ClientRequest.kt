package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.net.ConnectivityManager
import com.lanmelix.android.ClientTimeout
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.MemoryProbeError
import com.lanmelix.android.NetworkUnavailableError

/**
 * [ResponseFetcher] implementation that checks connectivity, executes the request via
 * [RequestExecutor] and parses the [FingerprintResponse] from the returned payload.
 */
internal class ClientRequest(
    private val api: RequestExecutor,
    private val connectivityManager: ConnectivityManager?,
    private val context: Context?
) : ResponseFetcher() {

    override fun fetch(
        request: ApiRequest,
        timeout: Int?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ): Outcome<FingerprintResponse, Error> {
        // The connectivity check comes first, so an offline device returns NetworkUnavailableError
        // without executing any request.
        if (!NetworkStatus.isOnline(connectivityManager, context)) {
            return Failure(value = NetworkUnavailableError())
        }
        // The deadline is fixed before execute, so time spent in the call counts against it. A
        // null timeout gives no end time and never expires.
        val timeoutState = Timeout.forTimeout(timeout)
        val raw = api.execute(request, timeout, timeout, onSuccess, onError)
        return when (val response = ResponseFetcher.fetchResponse(FingerprintResponseParser(raw.body()))) {
            is Success -> response
            is Failure -> {
                var error = response.value
                // An error reported after the deadline passed is surfaced as a client timeout
                if (error is MemoryProbeError && timeoutState.isExpired()) {
                    // Any other error, or a MemoryProbeError before the deadline, is returned
                    // unchanged.
                    error = ClientTimeout()
                }
                Failure(value = error)
            }
        }
    }
}
