package norlavo

import kotlinx.coroutines.CoroutineScope

// Wraps the block in a suspend lambda that runs it on the receiving scope
internal fun scopedBlock(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
    block()
}
