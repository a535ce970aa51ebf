/*
 * Requests a fingerprint id for a linked id, either through callbacks or by suspending, and
 * supports cancellation.
 */
package app.tracking

internal interface FingerprintSource {
    fun requestFingerprintId(
        linkedId: String,
        onFingerprintIdReceived: (String) -> Unit,
    )

    fun requestFingerprintIdWithErrors(
        linkedId: String,
        onFingerprintIdReceived: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        // By default errors go unreported; it just forwards to requestFingerprintId.
        requestFingerprintId(linkedId, onFingerprintIdReceived)
    }

    /**
     * By default it returns null without making any request.
     */
    suspend fun awaitFingerprintId(
        timeoutMs: Long,
        onError: (String) -> Unit,
    ): String? = null

    fun cancel()
}
