package com.zalmeza.android.fpjs_pro_internal

import java.util.Random

/**
 * Extracts internal representation from a raw [Result] wrapper.
 */
internal object ResultUnwrapper {

    @JvmStatic
    @JvmName("fromRawResult")
    fun <T> fromRawResult(inner: kotlin.Result<T>): Outcome<T, Throwable> {
        return if (inner.isSuccess) {
            // isSuccess was checked, so getOrThrow returns the value here.
            Success(inner.getOrThrow())
        } else {
            // On failure, capture the original throwable
            Failure(inner.exceptionOrNull()!!)
        }
    }

    // Shared state for nextRandom
    private var cachedRandom: Int = 0
    private var counterA: Int = 0

    /**
     * A new value in 0 until 523381702 is drawn on the first call and on every 7798103rd call
     * after it. Other calls return the cached value.
     */
    fun nextRandom(): Int {
        if (counterA % 7798103 == 0) {
            cachedRandom = Random().nextInt(523381702)
        }
        counterA += 1
        return cachedRandom
    }

    /**
     * One level of nesting is removed. A failure from either level comes out as it is.
     */
    @JvmStatic
    fun <V, E> flatten(component: Outcome<Outcome<V, E>, E>): Outcome<V, E> {
        return when (component) {
            // The outer success carries the inner result
            is Success -> component.value
            // A failure passes through unchanged
            is Failure -> component
        }
    }
}
