/*
 * Holds a suspending block and runs it with the given CoroutineScope as the receiver.
 */
package norlavo

import kotlinx.coroutines.CoroutineScope

internal class SuspendBlockWrapper(
    val block: suspend CoroutineScope.() -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        block(scope)
    }
}
