/*
 * Logs any exception thrown by an update coroutine in EventListController's scope, so a failed
 * update is recorded instead of crashing.
 */
package velnedex.corp.velderio.core.bet_browser_new

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ItemsUpdateErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        EventListController.sLogger.error("Items update error", exception)
    }
}
