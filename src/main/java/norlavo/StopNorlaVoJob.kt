/*
 * Stops recording while holding the start mutex. If replay is started, it logs, stops recording,
 * flushes, and then clears the started flag.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class StopNorlaVoJob(
    private val norlaVo: SessionReplay,
) {
    suspend fun run() {
        val mutex =
            norlaVo.startMutex
        mutex.lock()
        // Unlocking in finally releases the mutex even if stopping or flushing throws.
        try {
                if (norlaVo.isStarted) {
                    norlaVo.norlaVoLogger.debug("stopping...")
                    norlaVo.stopRecording()
                    norlaVo.flush()
                    // This is cleared last, so if stopRecording or flush throws, the instance
                    // still reads as started.
                    norlaVo.isStarted = false
                }
                return
        } finally {
            mutex.unlock()
        }
    }
}
