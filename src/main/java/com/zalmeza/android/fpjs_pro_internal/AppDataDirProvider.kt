/*
 * Resolves a package name to a ParsedValue holding that package's data directory and the name
 * itself. The PackageManager lookup is wrapped in a block, and that block is run by a method that
 * ReflectionCache fetches, which returns an Outcome. RandomValueUtil.getValueOr turns that Outcome
 * into the returned value, with ParsedValue(null, null) as the alternative. The companion's
 * lastState and nextState are shared by all instances, and resolve steps them modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Process
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.lang.reflect.Method

class AppDataDirProvider(
    @JvmField val packageManager: PackageManager?
) : StringResolver {
    /**
     * lastState is written inside the block and read after the runner returns, so its final value
     * depends on whether the block actually ran.
     */
    companion object {
        @JvmField
        var lastState: Int = 0
        @JvmField
        var nextState: Int = 1
    }

    override fun resolve(s: String): ParsedValue {
        // The context argument is ignored. packageManager!! throws NullPointerException when the
        // provider was built with null, and any exception from the lookup is left for the runner
        // to handle.
        val block: (SafeWithTimeoutProContext) -> ParsedValue = { _ ->
            val parsed = ParsedValue(
                dataDir = packageManager!!.getApplicationInfo(
                    s,
                    PackageManager.GET_META_DATA
                ).dataDir,
                packageName = s
            )
            lastState = (nextState + 59) % 128
            parsed
        }
        // The runner method is looked up reflectively by id and resolved on a cache miss
        @Suppress("UNCHECKED_CAST")
        val attempt = try {
            var method: Any? = ReflectionCache.cachedMethod(-107644890)
            if (method == null) {
                val key = (-1 - Process.getGidForName("")).toChar()
                // Color.argb(0, 0, 0, 0) is 0, so offset is always 51.
                val offset = Color.argb(0, 0, 0, 0) + 51
                val elapsedCpuTime = Process.getElapsedCpuTime()
                // The sign of the elapsed CPU time maps to -1, 0 or 1, so seed is 519, 520 or 521.
                val seed = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 520
                method = ReflectionCache.resolveMethod(
                    key,
                    offset,
                    seed,
                    1949673068,
                    false,
                    "setPivotYN16904",
                    arrayOf(
                        Long::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Function1::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                )
            }
            (method as Method).invoke(null, 0L, false, false, block, 7, null) as Outcome<ParsedValue, Throwable>
        } catch (e: Throwable) {
            // Reflective invocation wraps thrown exceptions, so the cause is rethrown when present
            // and callers see the underlying error.
            throw e.cause ?: e
        }
        val chunkResult = RandomValueUtil.getValueOr(
            attempt,
            ParsedValue(null, null)
        )
        // (a and 67) + (a or 67) equals a + 67. With nextState 1 the block sets lastState to 60,
        // step is 127, nextState becomes 127, and the odd step means no exception.
        val step = (lastState and 67) + (lastState or 67)
        nextState = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return chunkResult
    }
}
