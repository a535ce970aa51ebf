/*
 * Converts an Outcome of DeviceSnapshot2 lists into a SignalResult carrying a fixed tag. A
 * non-empty list becomes a map with two aggregate entries from ListAggregator plus an "el" list
 * holding one field map per snapshot. An empty list becomes an Unavailable error and a Failure
 * becomes a Failed error. Keys other than "el" come from SignalType loadText calls, and counterC
 * is stepped from nextState modulo 128 along the way.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

internal object ComponentsMapper {
    @JvmField
    var seedF: Int = 1
    @JvmField
    var seedE: Int = 0
    @JvmField
    val tag: String = SignalType.StateHolder50.loadText()
    @JvmField
    var counterC: Int = 0
    @JvmField
    var nextState: Int = 1

    /**
     * Runs once on first access to the object. (a and 107) + (a or 107) equals a + 107, so with
     * seedE 0 seedF becomes 107.
     */
    init {
        val current = seedE
        seedF = ((current and 107) + (current or 107)) % 128
    }

    @JvmStatic
    fun map(component: Outcome<List<DeviceSnapshot2>, EventBuffer.ProcessingState>): SignalResult<Map<String, Any>> {
        val current: Int = nextState
        // (x xor 113) + ((x and 113) shl 1) equals x + 113, so with nextState 1 counterC becomes
        // 114.
        counterC = ((current xor 113) + ((current and 113) shl 1)) % 128
        return when (component) {
            is Success -> {
                val snapshots = component.value
                counterC = (nextState + 25) % 128
                // An empty success is reported as Unavailable rather than Failed, so callers can
                // tell no data apart from a failed collection.
                if (snapshots.isNotEmpty()) {
                    // The first entry pairs a loaded key with a Long computed by ListAggregator
                    // over the whole list.
                    val sizePair = SignalType.SingletonState03.loadText() to ListAggregator.computeLongResult(
                        snapshots
                    )
                    val countKey = SignalType.SingletonState06.loadText()
                    val firstToken = UptimeSource.Counter.nextUptime()
                    // The second entry comes from ListAggregator.dispatch with the list wrapped in
                    // an array and a selector paired with its negation. The cast to Int throws
                    // ClassCastException if the dispatch returns anything else.
                    val countPair = countKey to (ListAggregator.dispatch(
                        -1945162437,
                        UptimeSource.Counter.nextUptime(),
                        UptimeSource.Counter.nextUptime(),
                        UptimeSource.Counter.nextUptime(),
                        arrayOf<Any?>(snapshots),
                        firstToken,
                        1945162437
                    ) as Int)
                    // mapOf keeps insertion order, so the two aggregates always precede "el" when
                    // the map is iterated.
                    val result = SignalResult.SuccessResult(
                        tag = tag,
                        value = mapOf(
                            sizePair,
                            countPair,
                            "el" to snapshots.map { snapshot ->
                                counterC = (((nextState or 77) shl 1) - (nextState xor 77)) % 128
                                // Each snapshot yields a ten-entry map in a fixed key order, and
                                // its values are placed as they are.
                                val entry = mapOf(
                                    SignalType.SingletonHolder132.loadText() to snapshot.model,
                                    SignalType.SingletonState01.loadText() to snapshot.brand,
                                    SignalType.SingletonHolder14.loadText() to snapshot.status,
                                    SignalType.StateSlot45.loadText() to snapshot.sdkVersion,
                                    SignalType.SingletonHolder292.loadText() to snapshot.totalMem,
                                    SignalType.SingletonHolder192.loadText() to snapshot.freeStorage,
                                    SignalType.SingletonHolder182.loadText() to snapshot.usedStorage,
                                    SignalType.SingletonState59.loadText() to snapshot.timestamp,
                                    SignalType.SingletonState58.loadText() to snapshot.duration,
                                    SignalType.SingletonState05.loadText() to snapshot.size
                                )
                                counterC = ((nextState and 105) + (nextState or 105)) % 128
                                entry
                            }
                        )
                    )
                    counterC = ((nextState + 125) % 128)
                    return result
                }
                SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Unavailable
                )
            }

            is Failure -> {
                // The Failed result is built with exception = null, so nothing from the
                // ProcessingState is carried into it.
                val failureReason = component.value
                SignalResult.ErrorResult(
                    tag = tag,
                    exception = null,
                    kind = ErrorCategory.ErrorKind.Failed
                )
            }
        }
    }
}
