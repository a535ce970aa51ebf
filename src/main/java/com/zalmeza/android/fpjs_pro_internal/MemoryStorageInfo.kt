/*
 * Supplies total RAM and total data-partition storage for MemoryStatsSource. Each value is read
 * inside a block that is passed to a static helper. The helper is taken from MethodResolver's
 * cache by id, or else resolved from a char id, a start and a length computed from platform calls.
 * A result that is not a Number becomes 0. Memory info is read once, lazily.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.graphics.Color
import android.media.AudioTrack
import android.os.StatFs
import android.text.TextUtils
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

/**
 * A null activityManager leaves MemoryInfo unfilled. A null dataStats makes the storage block
 * throw when the helper runs it.
 */
internal class MemoryStorageInfo(
    @JvmField val activityManager: ActivityManager?,
    @JvmField val dataStats: StatFs?,
    @JvmField val systemStats: StatFs?,
) : MemoryStatsSource {

    @JvmField
    val memoryInfoLazy: Lazy<ActivityManager.MemoryInfo> = lazy { readMemoryInfo() }

    override fun totalMemory(): Long {
        val block: () -> Long = { memoryInfoLazy.value.totalMem }
        // Runs the block through the safe-call helper, which is looked up by reflection.
        val outcome: Any? = try {
            // The cache is checked first, so the arguments below are computed only on a miss.
            var method: Any? = MethodResolver.cached(-402125828)
            if (method == null) {
                val maxVolume = AudioTrack.getMaxVolume()
                // The sign of the maximum volume (1, 0 or -1) is added to 4056, so a positive
                // volume gives char 4057.
                val id = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4056).toChar()
                // For values below 65536, shr 16 yields 0, which leaves start at 52 and length at
                // 1020.
                val start = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52
                val length = 1020 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                method = MethodResolver.resolve(
                    id, start, length, 1705563574, false, "component9",
                    arrayOf<Class<*>>(
                        java.lang.Long.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        Function0::class.java,
                        java.lang.Integer.TYPE,
                        Any::class.java
                    )
                )
            }
            (method as Method).invoke(null, 0L, false, false, block, 7, null)
        } catch (e: Throwable) {
            // Reflection wraps exceptions from the helper or the block. Rethrowing the cause
            // brings back the underlying exception. An exception with no cause is rethrown as it
            // is.
            throw e.cause ?: e
        }
        // A failed result arrives as its failure holder, which is no Number.
        return (outcome as? Number)?.toLong() ?: 0L
    }

    override fun totalStorage(): Long {
        val block: () -> Long = { dataStats!!.totalBytes }
        // Runs the block through the safe-call helper, which is looked up by reflection.
        val outcome: Any? = try {
            var method: Any? = MethodResolver.cached(-402125828)
            if (method == null) {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                // A positive key timeout subtracts 1, which gives char 4057, the same id a
                // positive volume yields in totalMemory.
                val id = (4058 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                // Color.blue(0) is 0, and so is indexOf of an empty string in an empty string, so
                // start is 52 and length is 1020.
                val start = Color.blue(0) + 52
                val length = TextUtils.indexOf("", "", 0) + 1020
                method = MethodResolver.resolve(
                    id, start, length, 1705563574, false, "component9",
                    arrayOf<Class<*>>(
                        java.lang.Long.TYPE,
                        java.lang.Boolean.TYPE,
                        java.lang.Boolean.TYPE,
                        Function0::class.java,
                        java.lang.Integer.TYPE,
                        Any::class.java
                    )
                )
            }
            (method as Method).invoke(null, 0L, false, false, block, 7, null)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // A failed result arrives as its failure holder, which is no Number.
        return (outcome as? Number)?.toLong() ?: 0L
    }

    /**
     * Fills a fresh MemoryInfo each time it is called. Only the lazy delegate calls it.
     */
    private fun readMemoryInfo(): ActivityManager.MemoryInfo {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        return memoryInfo
    }
}
