/*
 * Throws InterruptedException if the current thread was interrupted, clearing its interrupt flag.
 */
package com.zalmeza.android.fpjs_pro.tools.threading

object SafeWithTimeoutProContext {
    fun checkInterrupted() {
        if (Thread.interrupted()) {
            throw InterruptedException()
        }
    }
}
