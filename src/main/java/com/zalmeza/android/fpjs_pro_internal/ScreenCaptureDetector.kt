/*
 * Tracks whether the screen is being recorded by registering a WindowManager screen-recording
 * callback at construction and answering queries from the state it stores. Registration runs only
 * on API 35 (VANILLA_ICE_CREAM) or later with an Application context; otherwise, or if no
 * WindowManager is found or registration throws, the failed flag is set. The callback and the
 * initial value returned by registration both write captureState, which stays null until one of
 * them runs. queryCaptureState runs fetchCaptureStatus through a runner found by MethodResolver,
 * and fetchCaptureStatus maps the flags and state to a Success or a CaptureStatus failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class ScreenCaptureDetector(context: Context) {

    /**
     * The application context, not the given one, is held and later checked for being an
     * Application.
     */
    private val appContext = context.applicationContext
    /**
     * Guards against registering the callback twice.
     */
    private val registered = AtomicBoolean(false)
    /**
     * Null means no recording state has been reported yet.
     */
    private val captureState: AtomicReference<Boolean?> = AtomicReference(null)
    private val failed = AtomicBoolean(false)

    init {
        startMonitoring()
    }

    @Suppress("UNCHECKED_CAST")
    fun queryCaptureState(): Outcome<Boolean, CaptureStatus> {
        val block: () -> Outcome<Boolean, CaptureStatus> = { fetchCaptureStatus() }
        val result: Outcome<Outcome<Boolean, CaptureStatus>, Throwable>
        try {
            // The runner is resolved at run time and called with its first argument left at the default (mask 1).
            val method = (MethodResolver.cached(-1871112761) ?: MethodResolver.resolve(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                51 - View.combineMeasuredStates(0, 0),
                TextUtils.getCapsMode("", 0, 0) + 521,
                500812685,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>?>(
                    Long::class.javaPrimitiveType,
                    Function0::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
            )) as Method
            result = method.invoke(null, 0L, block, 1, null) as Outcome<Outcome<Boolean, CaptureStatus>, Throwable>
        } catch (e: Throwable) {
            // Rethrows the cause so callers see the exception thrown inside, not the reflection
            // wrapper.
            throw e.cause ?: e
        }
        // A failed runner is reported as UnknownStatus rather than its Throwable.
        return when (result) {
            is Success -> ResultUnwrapper.flatten(result)
            is Failure -> ResultUnwrapper.flatten(Failure(CaptureStatus.UnknownStatus))
        }
    }

    private fun startMonitoring() {
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM -> failed.set(true)
            appContext !is Application -> failed.set(true)
            else -> registerCallback()
        }
    }

    private fun registerCallback() {
        // getAndSet returns the old value, so a second call returns early.
        if (registered.getAndSet(true)) return

        try {
            val manager = appContext.getSystemService(WindowManager::class.java)
            if (manager == null) {
                failed.set(true)
                return
            }

            val token = manager.addScreenRecordingCallback(
                { command -> command.run() },
                { value -> captureState.set(value == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) }
            )

            // Seeds the state from the value registration returns, so queries need not wait for a
            // first change.
            captureState.set(token == WindowManager.SCREEN_RECORDING_STATE_VISIBLE)
        } catch (e: Throwable) {
            failed.set(true)
            // Clearing the flag lets a later call try registering again.
            registered.set(false)
        }
    }

    private fun fetchCaptureStatus(): Outcome<Boolean, CaptureStatus> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return Failure(CaptureStatus.UnsupportedStatus)
        }

        // Checked before the state, so any registration failure reports FailedStatus.
        if (failed.get()) return Failure(CaptureStatus.FailedStatus)

        val state = captureState.get() ?: return Failure(CaptureStatus.PendingStatus)
        return Success(state)
    }

    sealed class CaptureStatus {
        object UnsupportedStatus : CaptureStatus()

        object FailedStatus : CaptureStatus()

        object PendingStatus : CaptureStatus()

        object UnknownStatus : CaptureStatus()

        companion object {
            @JvmField
            var reads = 0
            @JvmField
            var cachedThreadId = 0

            // Refreshes the cached value once every 8107678 calls.
            @JvmStatic
            fun readThreadId(): Int {
                if (reads % 8107678 == 0) {
                    cachedThreadId = android.os.Process.myTid()
                }
                reads = reads + 1
                return cachedThreadId
            }
        }
    }
}
