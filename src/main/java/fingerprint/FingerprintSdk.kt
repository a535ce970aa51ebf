/*
 * Wraps the external fingerprint client behind FingerprintSource. cancel() creates one client for
 * the configured key in the EU region. After that, awaitFingerprintId fetches a visitor id within
 * a timeout, and the two request methods pass a linked id to identify and report through
 * callbacks. Both paths turn client errors into strings through describeError before handing them
 * to the caller's onError.
 */
package fingerprint

import android.content.Context
import app.tracking.FingerprintSource
import com.lanmelix.android.ApiKeyRequired
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintApi
import com.lanmelix.android.FingerprintClientProvider
import com.lanmelix.android.FingerprintException
import com.lanmelix.android.FingerprintRequest

internal class FingerprintSdk(
    private val context: Context,
    private val fingerprintKey: String,
) : FingerprintSource {
    /**
     * Stays null until cancel() builds it. Until then awaitFingerprintId returns null and both request
     * methods do nothing.
     */
    private var client: FingerprintApi? = null

    override suspend fun awaitFingerprintId(timeoutMs: Long, onError: (String) -> Unit): String? {
        val requestClient = client ?: return null
        return try {
            // An empty result is returned as null, the same as having no client. Only FingerprintException is
            // caught and its error goes to onError.
            requestClient.fetchResponse(timeoutMs.toInt()).visitorId.takeIf { it.isNotEmpty() }
        } catch (error: FingerprintException) {
            onError(describeError(error.error))
            null
        }
    }

    override fun cancel() {
        // Returns early once a client exists, so repeated calls keep the first client and never
        // build a second one.
        if (client != null) return
        val request = FingerprintRequest(fingerprintKey, FingerprintRequest.Region.EU)
        client = FingerprintClientProvider(context).createRequest(request)
    }

    /**
     * ApiKeyRequired errors are reported with their description; every other error falls back to
     * its toString text.
     */
    private fun describeError(error: Error): String =
        when (error) {
            is ApiKeyRequired -> "ApiKeyRequired: ${error.description}"
            else -> error.toString()
        }

    override fun requestFingerprintId(linkedId: String, onFingerprintIdReceived: (String) -> Unit) {
        // Delegates with an empty error callback, so failures reported by the client are dropped
        // here.
        requestFingerprintIdWithErrors(linkedId, onFingerprintIdReceived) { }
    }

    override fun requestFingerprintIdWithErrors(
        linkedId: String,
        onFingerprintIdReceived: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        // While client is still null nothing is requested and neither callback ever fires.
        client?.identify(
            linkedId,
            { visitorIdResponse -> onFingerprintIdReceived(visitorIdResponse.visitorId) },
            { error: Error -> onError(describeError(error)) },
        )
    }
}
