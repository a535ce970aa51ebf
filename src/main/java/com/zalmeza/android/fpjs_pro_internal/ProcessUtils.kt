/*
 * Runs an external command with a one-second limit and returns its standard output as an Outcome.
 * A FutureTask on its own thread collects stdout, while another thread drains and discards stderr.
 * waitForExit then polls until the process ends or the time runs out. A timeout destroys the
 * process, and a timeout, a non-zero exit code or any thrown error becomes a Failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal object ProcessUtils {

    fun runCommand(args: List<String>): Outcome<String, Throwable> {
        return try {
            val process = Runtime.getRuntime().exec(args.toTypedArray())
            // Read stdout asynchronously so the process does not block on a full pipe
            val errFuture = FutureTask { readOutput(process) }
            Thread(errFuture).start()
            // Drain stderr asynchronously for the same reason
            Thread { drainErrorStream(process) }.start()
            val completed = waitForExit(process, 1000L, TimeUnit.MILLISECONDS)
            if (!completed) {
                process.destroy()
                throw TimeoutException()
            }
            val exitCode = process.exitValue()
            if (exitCode != 0) {
                throw Exception()
            } else {
                // get blocks until the reader thread has consumed stdout to its end.
                Success(value = errFuture.get())
            }
        } catch (t: Throwable) {
            Failure(value = t)
        }
    }

    @Throws(InterruptedException::class)
    fun waitForExit(process: Process, timeout: Long, unit: TimeUnit): Boolean {
        // exitValue throws IllegalThreadStateException while the process runs, so calling it
        // doubles as the running check. Each pause is at most 5 ms, and remaining is recomputed
        // from the fixed start, so a 1000 ms budget gives roughly 200 polls before the method
        // returns false.
        val start = System.nanoTime()
        var remaining = unit.toNanos(timeout)
        while (true) {
            try {
                process.exitValue()
                return true
            } catch (ignored: IllegalThreadStateException) {
                if (remaining > 0) {
                    Thread.sleep(
                        kotlin.math.min(
                            TimeUnit.NANOSECONDS.toMillis(remaining) + 1,
                            5L
                        )
                    )
                }
                remaining = unit.toNanos(timeout) - (System.nanoTime() - start)
                // Give up once the time budget is exhausted
                if (remaining <= 0) return false
            }
        }
    }

    fun readOutput(process: Process): String =
        process.inputStream.use {
            String(it.readBytes())
        }

    fun drainErrorStream(process: Process) {
        try {
            Success(value = process.errorStream.use { it.readBytes() })
        } catch (t: Throwable) {
            Failure(value = t)
        }
    }
}
