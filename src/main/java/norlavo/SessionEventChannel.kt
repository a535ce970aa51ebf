/*
 * Holds a one-slot channel of events; when the slot is full, a newly sent event is dropped rather
 * than suspending the sender.
 */
package norlavo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class SessionEventChannel(
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val logger: LoggerWrapper,
) {
    val eventChannel = Channel<Any>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)

    init {
        coroutineScope.launch(Dispatchers.Default) {
        }
    }
}
