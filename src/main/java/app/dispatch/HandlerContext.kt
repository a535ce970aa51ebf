/*
 * Runs coroutine blocks on an Android Handler's thread. dispatch posts blocks and
 * scheduleResumeAfterDelay posts delayed resumptions. A rejected post cancels the job and moves
 * the block to the IO dispatcher. Each context and its immediate twin share the handler; the
 * immediate one skips posting when already on that looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel

/**
 * Dispatches onto the given handler. The immediate variant runs a block at once when it is already
 * on the handler's looper.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
internal class HandlerContext private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : HandlerDispatcher() {

    /**
     * Contexts built through this public constructor always post; the immediate mode is reached
     * only through immediate.
     */
    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * Created on first use and then reused. An immediate context is its own immediate, so asking
     * twice never builds a chain.
     */
    private val immediateContext: HandlerContext by lazy {
        if (invokeImmediately) this else HandlerContext(handler, name, true)
    }

    override val immediate: MainCoroutineDispatcher
        get() = immediateContext

    override fun immediate(): HandlerDispatcher = immediateContext

    /**
     * A block runs in place only for the immediate variant on the handler's own looper; every
     * other call is posted.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Handler.post returns false when the looper is quitting, so the block would never run
        // there.
        if (!handler.post(block)) {
            cancelOnRejection(context, block)
        }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // The block already runs on the handler thread, so it resumes the continuation without
        // dispatching again.
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        // Capping the delay at half of Long.MAX_VALUE keeps the handler's uptime plus the delay
        // from overflowing.
        if (handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))) {
            // Cancelling the waiting coroutine removes its pending block from the handler.
            continuation.invokeOnCancellation { handler.removeCallbacks(block) }
        } else {
            cancelOnRejection(continuation.context, block)
        }
    }

    /**
     * A handler whose looper has quit rejects the block: the job is cancelled and the block runs
     * on the IO dispatcher.
     */
    private fun cancelOnRejection(context: CoroutineContext, block: Runnable) {
        context.cancel(java.util.concurrent.CancellationException(
            "The task was rejected, the handler underlying the dispatcher '$this' was closed"))
        Dispatchers.IO.dispatch(context, block)
    }

    override fun toString(): String {
        // Uses the name when given, else the handler's own text; the immediate variant adds
        // ".immediate".
        val str = name ?: handler.toString()
        return if (invokeImmediately) "$str.immediate" else str
    }

    /**
     * The name takes no part in equality; only the handler and the mode do.
     */
    override fun equals(other: Any?): Boolean =
        other is HandlerContext && other.handler == handler && other.invokeImmediately == invokeImmediately

    /**
     * 1231 and 1237 are the hash codes of true and false, mixed with the handler's identity hash.
     */
    override fun hashCode(): Int = System.identityHashCode(handler) xor if (invokeImmediately) 1231 else 1237

    private companion object {
        const val MAX_DELAY = Long.MAX_VALUE / 2
    }
}
