/*
 * Reads a string from a SignalSource through a static method that is resolved reflectively and
 * returns an Outcome. fetchResult wraps readSource in a lambda, packs it with fixed arguments, and
 * reuses a cached Method or resolves one through MethodCache before invoking it. readSource throws
 * ApiException when SignalSource.checkAvailable() is false; otherwise it returns the source's
 * value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

class StringSupplierWrapper(@JvmField val source: SignalSource) {

    @Suppress("UNCHECKED_CAST")
    fun fetchResult(): Outcome<String, Throwable> {
        val function: () -> String = { readSource(this) }
        val result: Outcome<String, Throwable>
        try {
            // The slots follow the parameter types passed to resolve: Long, Function0, Integer,
            // then Object.
            val args = arrayOfNulls<Any>(4)
            args[3] = null
            args[2] = 1
            args[1] = function
            args[0] = 0L
            // The target method is resolved reflectively, reusing a cached instance when present
            val cached = MethodCache.cached(-1871112761)
            result = ((cached ?: MethodCache.resolve(
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                51 - View.MeasureSpec.getMode(0),
                KeyEvent.getModifierMetaStateMask().toByte() + 522,
                500812685,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>>(
                    java.lang.Long.TYPE,
                    Function0::class.java,
                    java.lang.Integer.TYPE,
                    Any::class.java
                )
            )) as Method).invoke(null, *args) as Outcome<String, Throwable>
        } catch (e: Throwable) {
            // Method.invoke wraps thrown exceptions, so rethrowing the cause when present gives
            // callers the original throwable, such as ApiException.
            throw e.cause ?: e
        }
        return result
    }

    companion object {
        @JvmStatic
        fun readSource(wrapper: StringSupplierWrapper): String {
            val source = wrapper.source
            if (!SignalSource.checkAvailable()) {
                throw ApiException()
            }
            // The !! throws NullPointerException if the source returns null.
            return source.vD14832N6715()!!
        }
    }
}
