/*
 * Reads an integer from a signal source and turns negative sentinel ranges into timed or coded
 * exceptions. The reading runs through a reflectively found helper, and that helper's return is
 * cast to an Outcome.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.text.TextUtils
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

class ValueProvider(@JvmField val source: SignalSource) {
    @Suppress("UNCHECKED_CAST")
    fun invoke(): Outcome<Int, Throwable> {
        val block: () -> Int = { computeValue() }
        return try {
            // The wrapping helper is resolved reflectively and cached by id
            val method = (MethodLookup.cached(-1871112761) ?: MethodLookup.find(
                Color.green(0).toChar(),
                TextUtils.indexOf("", '0', 0, 0) + 52,
                520 - ExpandableListView.getPackedPositionChild(0L),
                500812685,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>>(java.lang.Long.TYPE, Function0::class.java, java.lang.Integer.TYPE, Any::class.java)
            )) as Method
            method.invoke(null, 0L, block, 1, null) as Outcome<Int, Throwable>
        } catch (e: Throwable) {
            // Reflective calls wrap the helper's exceptions, so the cause is rethrown to surface
            // the original error.
            throw e.cause ?: e
        }
    }

    private fun computeValue(): Int {
        // Values from Int.MIN_VALUE to -2000 throw TimedException(-(v+2000)), so -2500 gives 500.
        // Values from -1999 to -1000 throw CodedException(-v-1000), so -1500 gives 500. Anything
        // else is returned.
        return when (val value = source.invoke()) {
            in Int.MIN_VALUE..-2000 -> throw TimedException(-(value + 2000))
            in -1999..-1000 -> throw CodedException(-value - 1000)
            else -> value
        }
    }

    private companion object MemoryHolder {
        private var calls = 0
        private var maxMemory = 0

        fun maxMemory(): Int {
            val probabilisticFactor = 5157198
            // The counter starts at zero, so the first call reads the runtime limit. Later calls
            // reuse it until the count reaches a multiple of the factor again.
            val recompute = (calls++ % probabilisticFactor) == 0
            if (recompute) {
                maxMemory = Runtime.getRuntime().maxMemory().toInt()
            }
            return maxMemory
        }
    }
}
