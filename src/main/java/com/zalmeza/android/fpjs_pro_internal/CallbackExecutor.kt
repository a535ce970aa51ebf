package com.zalmeza.android.fpjs_pro_internal

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor

/**
 * The one background thread that location callbacks are delivered on, started on first use.
 */
internal object CallbackExecutor {

    private val thread: HandlerThread by lazy {
        HandlerThread(CallbackExecutor::class.java.name).apply { start() }
    }

    private val callbackExecutor: Executor by lazy {
        val handler = Handler(thread.looper)
        Executor { command -> handler.post(command) }
    }

    @JvmStatic
    fun getCallbackThread(): HandlerThread = thread

    @JvmStatic
    fun getExecutor(): Executor = callbackExecutor
}
