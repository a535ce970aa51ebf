package norlavo

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * The scope replay work is launched in, and the context storage work runs on.
 */
internal class NorlaVoDispatchers(
    val scope: CoroutineScope,
    val context: CoroutineContext,
)
