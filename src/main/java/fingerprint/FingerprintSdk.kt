package fingerprint

import android.content.Context
import app.tracking.FingerprintSource
import com.lanmelix.android.ApiKeyRequired
import com.lanmelix.android.Error
import com.lanmelix.android.a
import com.lanmelix.android.b_2
import com.lanmelix.android.g_2
import com.lanmelix.android.h_2
import com.lanmelix.android.i_2

internal class FingerprintSdk(
    private val context: Context,
    private val fingerprintKey: String,
) : FingerprintSource {
    /**
     * Stays null until cancel() builds it. Until then getEventId returns null and both request
     * methods do nothing.
     */
    private var client: g_2? = null

    override suspend fun getEventId(timeoutMs: Long, onError: (String) -> Unit): String? {
        val requestClient = client ?: return null
        return try {
            // An empty result is returned as null, the same as having no client. Only h_2 is
            // caught and its error goes to onError.
            requestClient.a(timeoutMs.toInt()).a().takeIf { it.isNotEmpty() }
        } catch (error: h_2) {
            onError(describeError(error.a()))
            null
        }
    }

    override fun cancel() {
        // Repeat calls keep the first client rather than building a new one.
        if (client != null) return
        val request = b_2(fingerprintKey, b_2.b_3.EU)
        client = i_2(context).a(request)
    }

    private fun describeError(error: Error): String =
        when (error) {
            is ApiKeyRequired -> "ApiKeyRequired: ${error.c()}"
            else -> error.toString()
        }

    override fun requestFingerprintId(linkedId: String, onFingerprintIdReceived: (String) -> Unit) {
        requestFingerprintIdWithErrors(linkedId, onFingerprintIdReceived) { }
    }

    override fun requestFingerprintIdWithErrors(
        linkedId: String,
        onFingerprintIdReceived: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        client?.a(
            linkedId,
            { visitorIdResponse -> onFingerprintIdReceived(visitorIdResponse.b()) },
            { error: Error -> onError(describeError(error)) },
        )
    }
}
