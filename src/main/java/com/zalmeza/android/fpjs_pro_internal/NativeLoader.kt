/*
 * Loads the native library once on a background executor and lets callers wait a bounded time for
 * it. A lock guards the state changes when loading starts, while volatile fields carry the state,
 * a skip flag and a latch between the loading thread and the waiting threads. A failed load can be
 * started again, but a timed-out wait makes later waits return false at once until a new attempt
 * begins.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.text.TextUtils
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class NativeLoader private constructor() {

    @Volatile
    private var state = LoadState.NotStarted
    @Volatile
    private var loadSkipped = false
    @Volatile
    private var loadLatch = CountDownLatch(1)

    /**
     * Only NotStarted and Failed begin a new attempt. Each attempt gets a fresh latch, so waiters
     * never see a latch that was already released by an earlier failure.
     */
    fun startLoading() {
        synchronized(this) {
            when (state) {
                LoadState.Loaded, LoadState.Loading -> return
                LoadState.NotStarted, LoadState.Failed -> {
                    loadLatch = CountDownLatch(1)
                    loadSkipped = false
                    state = LoadState.Loading
                }
            }
        }
        // The executor comes from a static method resolved through reflection.
        val executor = try {
            // The method is looked up from the cache first and resolved only on a miss, then
            // invoked as static with no arguments.
            val method = (ReflectionCache.find(-1089441719)
                ?: ReflectionCache.resolve(
                    TextUtils.getOffsetBefore("", 0).toChar(),
                    52 - TextUtils.getCapsMode("", 0, 0),
                    866 - Color.red(0),
                    850439683,
                    false,
                    "vD14832N6715",
                    arrayOf<Class<*>>()
                )) as Method
            method.invoke(null) as ThreadPoolExecutor
        } catch (e: Throwable) {
            // Unwraps the exception thrown by the invoked method, so callers see the real error
            // instead of the reflective wrapper.
            throw e.cause ?: e
        }
        executor.execute { runLoad() }
    }

    /**
     * Returns true only when the library is loaded. It may block the caller for up to TIMEOUT_MS
     * on the first wait.
     */
    fun tryLoad(): Boolean {
        startLoading()
        return when (state) {
            LoadState.Loaded -> {
                loadSkipped = false; true
            }
            LoadState.Loading, LoadState.NotStarted -> {
                // After one timed-out wait, later calls skip waiting and return false until the
                // load succeeds or a new attempt resets the flag.
                if (loadSkipped) return false
                val loaded = try {
                    loadLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                } catch (_: InterruptedException) {
                    // Restores the interrupt flag, so code further up the call chain can still see
                    // the interruption.
                    Thread.currentThread().interrupt()
                    false
                }
                when {
                    !loaded -> {
                        loadSkipped = true; false
                    }
                    state == LoadState.Loaded -> {
                        loadSkipped = false; true
                    }
                    else -> false
                }
            }
            LoadState.Failed -> false
        }
    }

    /**
     * Catches both link errors and exceptions, so the latch is always counted down and waiters are
     * released.
     */
    private fun runLoad() {
        val loaded = try {
            loader()
            true
        } catch (_: UnsatisfiedLinkError) {
            false
        } catch (_: Exception) {
            false
        }
        // The state is written before countDown, so a waiter that wakes up reads the final state.
        state = if (loaded) LoadState.Loaded else LoadState.Failed
        if (loaded) loadSkipped = false
        loadLatch.countDown()
    }

    private enum class LoadState { NotStarted, Loading, Loaded, Failed }

    companion object {
        private const val TIMEOUT_MS = 950L

        @JvmField
        internal val instance = NativeLoader()
        @Volatile
        internal var loader: () -> Unit = { loadNative() }

        private fun loadNative() { System.loadLibrary("fp") }
    }
}
