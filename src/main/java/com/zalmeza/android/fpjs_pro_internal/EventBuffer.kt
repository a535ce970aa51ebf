package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

internal class EventBuffer(
    private val store: RequestSender,
) {
    /**
     * Appends a single event to the stored [DeviceSnapshot2] list.
     *
     * This operation loads the existing events, creates a new list
     * with the provided [event] appended to the end, and writes
     * the complete list back to the [store]. Nothing is written
     * if the existing events could not be loaded.
     *
     * @param event The new [DeviceSnapshot2] to add.
     */
    @Synchronized
    fun add(event: DeviceSnapshot2) {
        // This reads, appends and writes back the whole list. If the read fails, the event is
        // dropped.
        val updated = when (val items = getItems()) {
            is Success -> Success(items.value + event)
            is Failure -> items
        }
        when (updated) {
            is Success -> store.sendBatch(updated.value)
            is Failure -> Unit
        }
    }

    @Synchronized
    fun clear() {
        store.sendBatch(listOf())
    }

    @Synchronized
    fun getItems(): Outcome<List<DeviceSnapshot2>, ProcessingState> {
        return when (val items = store.fetchBatch()) {
            is Success -> items
            is Failure -> Failure(ProcessingState.Idle)
        }
    }

    sealed class ProcessingState {
        object Idle : ProcessingState()
    }

    companion object {
        private val CACHE_ASPECT: Int = 7536619

        private var counter = 0

        private var cachedUid = 0

        // Returns the process uid, reading it again only once every CACHE_ASPECT calls.
        @JvmStatic
        fun currentUid(): Int {
            // counter starts at 0, so the first call always reads the uid.
            return (counter % CACHE_ASPECT)
                .also { counter++ }
                .takeIf { it == 0 }?.let {
                    cachedUid = Process.myUid()
                    cachedUid
                } ?: cachedUid
        }
    }
}
