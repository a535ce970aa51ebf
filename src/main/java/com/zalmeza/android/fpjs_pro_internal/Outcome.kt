package com.zalmeza.android.fpjs_pro_internal

import android.os.Process

sealed class Outcome<out V, out E> {

    internal companion object ProcessIdHolder {
        private var cachedPid = 0
        private var callCount = 0

        fun getProcessId(): Int {
            val callNumber = callCount++
            if (callNumber % 5936727 != 0) {
                return cachedPid
            }
            cachedPid = Process.myPid()
            return cachedPid
        }
    }
}

/** The success value, or [default] on failure. */
fun <V, E> Outcome<V, E>.getOrDefault(default: V): V = when (this) {
    is Success -> value
    is Failure -> default
}

/** The success value, or null on failure. */
fun <V, E> Outcome<V, E>.getValueOrNull(): V? = when (this) {
    is Success -> value
    is Failure -> null
}

/** One level of nesting removed; a failure from either level comes out as it is. */
fun <V, E> Outcome<Outcome<V, E>, E>.flatten(): Outcome<V, E> = ResultUnwrapper.flatten(this)

/** A kotlin.Result as an Outcome: its value, or the throwable it failed with. */
fun <T> kotlin.Result<T>.toOutcome(): Outcome<T, Throwable> = ResultUnwrapper.fromRawResult(this)

fun <T> fromTry(result: kotlin.Result<T>): Outcome<T, Throwable> = ResultUnwrapper.fromRawResult(result)
