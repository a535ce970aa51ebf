/*
 * Saves byte payloads under a file name and loads them back, and a failed load is either NotFound
 * or Corrupt.
 */
package com.zalmeza.android.fpjs_pro_internal

internal interface ChunkStore {
    fun store(payload: ByteArray, fileName: String): Outcome<Unit, Throwable>
    fun load(fileName: String): Outcome<ByteArray, LoadFailure>
    sealed class LoadFailure {
        object NotFound : LoadFailure()
        object Corrupt : LoadFailure()
    }
}
