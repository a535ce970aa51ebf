/*
 * Consumes triggers from the uploader's uriChannel and, for each one, uploads every pending stored
 * batch. A trigger is dropped if a pass is already under way. Otherwise PersistentStorageCleanup
 * runs and must leave keys in pendingDataItems, after which each batch is sent and the list is
 * cleared, even on failure. The loop ends only when the channel is closed.
 */
package norlavo

import java.util.Date
import kotlinx.coroutines.async

internal class UploadJob(
    internal val uploader: NorlaVoUploader
) {

    suspend fun run() {
        val uriIterator = uploader.uriChannel.iterator()
        while (true) {
            if (!uriIterator.hasNext()) {
                break
            }

            val batchUri = uriIterator.next()
            // A non-empty list means another pass owns it, so this trigger is dropped, not queued;
            // the trigger value itself is never used.
            if (uploader.pendingDataItems.isNotEmpty()) {
                uploader.logger.logWarnLazy(UploadInProgressMessage(uploader))
                continue
            }

            uploader.norlaVoDispatchers.scope.async(uploader.norlaVoDispatchers.context) {
                PersistentStorageCleanup(uploader).cleanUp()
            }.await()

            if (uploader.pendingDataItems.isEmpty()) {
                uploader.logger.warn("No data to upload. Skipping.")
                continue
            }

            try {
                processPending()
            } finally {
                // Clearing in finally keeps later triggers from being dropped as "in progress"
                // after an error.
                uploader.pendingDataItems = emptyList()
            }
        }
        uploader.logger.warn("Reached end of upload channel, may not upload again")
    }

    private suspend fun processPending() {
        try {
            for (uri in uploader.pendingDataItems) {
                val dataItems = uploader.storage.readEntries(uri)
                // A null read stops that key's session through StopSessionCoroutine and moves on
                // to the next key.
                if (dataItems == null) {
                    uploader.logger.info("Empty data block. Skipping.")
                    uploader.norlaVoDispatchers.scope.async(uploader.norlaVoDispatchers.context) {
                        StopSessionCoroutine(uploader, uri, null).invokeSuspend(Unit)
                    }.await()
                    continue
                }

                // Check bandwidth throttle before uploading
                val throttler = uploader.bandwidthThrottler
                // Int.MAX_VALUE means no limit. The check passes on a new day or while under the
                // limit; with limit 1000 and uploadCount 1000 today, the loop breaks and the rest
                // of the batches wait for a later trigger.
                if (throttler.enabled && throttler.limit != Int.MAX_VALUE) {
                    val today = UploadHistory.DATE_FORMAT.format(Date())
                    val isBeforeLimit =
                        throttler.lastUploadDate != today || throttler.uploadCount < throttler.limit
                    if (!isBeforeLimit) {
                        throttler.logger.logDebugLazy(BandwidthLimitMessage(throttler))
                        uploader.logger.logInfoLazy(UploadThrottledMessage)
                        break
                    }
                }

                val response = uploader.sendBatch(dataItems, uri)

                uploader.handleResponse(response, uri)
            }
        } catch (e: Throwable) {
            uploader.logger.error("Error when uploading data from pipeline. Error: ${e.message}")
        }
    }
}
