/*
 * Waits ten seconds and then flushes the uploader. It does nothing if the scope is inactive,
 * flushing is disabled, or a delayed flush is already pending.
 */
package norlavo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class DelayedFlushJob(
    private val uploader: NorlaVoUploader,
) {
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive) {
            return
        }
        if (!uploader.flushEnabled || uploader.flushScheduled) {
            return
        }
        // The flag stops later callers from stacking more delayed flushes while this one waits.
        uploader.flushScheduled = true
        try {
            delay(10000L)
            uploader.flush()
        } finally {
            // This runs in finally, so a cancelled delay or a failing flush still lets later runs
            // schedule again.
            uploader.flushScheduled = false
        }
    }
}
