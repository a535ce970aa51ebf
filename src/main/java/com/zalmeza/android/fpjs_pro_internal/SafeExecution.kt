package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs [block] on the calling thread: its value, or the throwable it threw, as an Outcome.
 */
internal fun <T> executeSafe(block: (SafeWithTimeoutProContext) -> T): Outcome<T, Throwable> =
    try {
        Success(block(SafeWithTimeoutProContext))
    } catch (t: Throwable) {
        Failure(t)
    }

/**
 * Runs [block] on its own thread and waits at most [timeoutMs]. When time runs out the thread is
 * interrupted (the block sees it at its next checkInterrupted) and the call fails with the
 * TimeoutException; a throw inside the block comes back as its own throwable.
 */
internal fun <T> executeSafe(timeoutMs: Long, block: (SafeWithTimeoutProContext) -> T): Outcome<T, Throwable> {
    val executor = Executors.newSingleThreadExecutor()
    val task = executor.submit(Callable { block(SafeWithTimeoutProContext) })
    return try {
        Success(task.get(timeoutMs, TimeUnit.MILLISECONDS))
    } catch (e: ExecutionException) {
        Failure(e.cause ?: e)
    } catch (t: Throwable) {
        task.cancel(true)
        Failure(t)
    } finally {
        executor.shutdown()
    }
}
