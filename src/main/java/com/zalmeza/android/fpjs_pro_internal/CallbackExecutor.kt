package com.zalmeza.android.fpjs_pro_internal

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor

/**
 * The one background thread that location callbacks are delivered on, started on first use.
 */
internal object CallbackExecutor {

    private val callbackThread: HandlerThread by lazy {
        HandlerThread(CallbackExecutor::class.java.name).apply { start() }
    }

    private val executor: Executor by lazy {
        val handler = Handler(callbackThread.looper)
        Executor { command -> handler.post(command) }
    }

    @JvmStatic
    fun getCallbackThread(): HandlerThread = callbackThread

    @JvmStatic
    fun getExecutor(): Executor = executor
}
