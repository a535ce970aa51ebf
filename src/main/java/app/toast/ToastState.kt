/*
 * Holds at most one toast entry in Compose state, so composables reading data or timestamp
 * recompose on show or clear.
 */
package app.toast

import androidx.compose.runtime.mutableStateOf

class ToastState<T : Any> {
    private val value = mutableStateOf<ToastEntry<T>?>(null)

    var entry: ToastEntry<T>?
        get() = value.value
        set(value) {
            this@ToastState.value.value = value
        }

    val data: T?
        get() = entry?.data

    val timestamp: Long?
        get() = entry?.id

    fun clear() {
        entry = null
    }
    
    fun show(data: T) {
        // nanoTime gives each show a new id, restarting the host's timer.
        entry = ToastEntry(System.nanoTime(), data)
    }
    
    class ToastEntry<T>(
        val id: Long,
        val data: T
    )
}
