/*
 * Turns an Outcome holding a list of objects into a SignalResult of string maps. On success, each
 * element becomes a three-entry map, and each value comes from calling a no-argument method on
 * that element. The method is taken from ReflectionCache by a numeric key, or resolved when the
 * cache has no entry. On failure the result is an ErrorResult of Default kind with no exception.
 * An exception thrown by one of the methods is not turned into an ErrorResult; it leaves
 * mapResults.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object ResultListMapper {
    private val label: String = SignalType.SingletonHolder452.loadText()

    /**
     * Invoked values are typed as Any?, so the cast at the end is unchecked and performs no String
     * conversion.
     */
    @Suppress("UNCHECKED_CAST")
    fun mapResults(
        result: Outcome<List<Any>, Throwable>
    ): SignalResult<List<Map<String, String>>> {
        // An empty success list gives a SuccessResult holding an empty list.
        return when (result) {
            is Success -> {
                // Each entry's getters are resolved reflectively; a failed call rethrows its cause.
                val data = result.value.map {
                    mapOf(
                        SignalType.LocaleReader.loadText() to try {
                            // A null from cached leads to resolve, whose arguments are computed
                            // from platform calls at that moment.
                            val method = ReflectionCache.cached(1069699547)
                                ?: ReflectionCache.resolve(
                                    (28683 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                    (android.os.Process.myTid() shr 22) + 50,
                                    264 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    -1302163567, false, "component5", arrayOf<Class<*>>()
                                )
                            (method as Method).invoke(it)
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception from the target in
                            // InvocationTargetException, so the cause is rethrown. A throwable
                            // with no cause is rethrown as it is.
                            throw e.cause ?: e
                        },
                        SignalType.SecondEntryKey.loadText() to try {
                            val method = ReflectionCache.cached(-1987072577)
                                ?: run {
                                    // The volume query and the other resolve arguments are
                                    // computed only on a cache miss.
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    ReflectionCache.resolve(
                                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 28682).toChar(),
                                        TextUtils.getOffsetAfter("", 0) + 50,
                                        Color.argb(0, 0, 0, 0) + 264,
                                        70218741, false, "D8871", arrayOf<Class<*>>()
                                    )
                                }
                            (method as Method).invoke(it)
                        } catch (e: Throwable) {
                            // The same unwrapping as the first entry.
                            throw e.cause ?: e
                        },
                        SignalType.StateHolder49.loadText() to try {
                            val method = ReflectionCache.cached(-122136208)
                                ?: run {
                                    // These three platform values feed only the resolve arguments,
                                    // and only when the cache has no entry.
                                    val group = (ExpandableListView.getPackedPositionGroup(0L) + 28683).toChar()
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    ReflectionCache.resolve(
                                        group,
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 49,
                                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 263,
                                        1964541754, false, "vD14832N6715", arrayOf<Class<*>>()
                                    )
                                }
                            (method as Method).invoke(it)
                        } catch (e: Throwable) {
                            // The same unwrapping as the first entry.
                            throw e.cause ?: e
                        }
                    )
                }
                // Because of erasure, this cast does not check element types at runtime.
                SignalResult.SuccessResult(label, data as List<Map<String, String>>)
            }
            is Failure -> SignalResult.ErrorResult(label, null, ErrorCategory.ErrorKind.Default)
        }
    }
}
