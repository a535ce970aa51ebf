/*
 * Declares an abstract main-thread coroutine dispatcher that also implements Delay. Subclasses
 * must provide an immediate variant of the same handler-backed type.
 */
package app.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base class for coroutine dispatchers backed by an Android handler.
 */
@OptIn(InternalCoroutinesApi::class)
internal abstract class HandlerDispatcher : MainCoroutineDispatcher(), Delay {

    /**
     * Delegates to the default invokeOnTimeout defined by the Delay interface.
     */
    override fun invokeOnTimeout(time: Long, block: Runnable, context: CoroutineContext): DisposableHandle = super<Delay>.invokeOnTimeout(time, block, context)
    abstract fun immediate(): HandlerDispatcher
}
