/*
 * Stores and reloads batches of records for one endpoint through a ChunkStore, encoding and
 * decoding with a ProbeCodec. Both methods lock on the instance, so a send and a fetch on the same
 * sender never run at the same time.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

internal class RequestSender(
    private val store: ChunkStore,
    private val endpoint: String,
    private val codec: ProbeCodec,
) {
    @Synchronized
    fun sendBatch(records: List<DeviceSnapshot2>): Outcome<Unit, Throwable> =
        when (val encoded = codec.encodeRecords(records)) {
            is Success -> store.store(encoded.value, endpoint)
            is Failure -> encoded
        }

    @Synchronized
    fun fetchBatch(): Outcome<List<DeviceSnapshot2>, ProcessIdSource> {
        // A missing blob counts as an empty batch, while a corrupt blob or a failed decode gives
        // Failure(Unset).
        val blob = when (val result = store.load(endpoint)) {
            is Success -> result.value
            is Failure -> return when (result.value) {
                ChunkStore.LoadFailure.NotFound -> Success(emptyList())
                ChunkStore.LoadFailure.Corrupt -> Failure(ProcessIdSource.Unset)
            }
        }
        return when (val decoded = codec.decodeRecords(blob)) {
            is Success -> decoded
            is Failure -> Failure(ProcessIdSource.Unset)
        }
    }

    sealed class ProcessIdSource {
        object Unset : ProcessIdSource()

        companion object {
            private var cachedPid: Int = 0
            private var counter: Int = 0

            /**
             * The first call has tick 0 and reads the real pid. Later calls return the cached pid
             * until the counter reaches the next multiple of 5,949,478.
             */
            fun currentPid(): Int {
                val tick = counter++ % 5_949_478
                return if (tick == 0) Process.myPid().also { cachedPid = it } else cachedPid
            }
        }
    }
}
