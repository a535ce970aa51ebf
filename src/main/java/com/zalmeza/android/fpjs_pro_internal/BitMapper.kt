/*
 * Wraps a per-item integer mapping of ContainsItem values in an always-successful ResultBox.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object BitMapper {
    private val tag = SignalType.SingletonHolder362.loadText()

    fun toBits(occurrences: List<ContainsItem>): ResultBox<List<Int>> {
        return ResultBox.SuccessResult(
            tag = tag,
            value = occurrences.map {
                when (it) {
                    // Present becomes 0 and Absent 1, so [Present, Absent] yields [0, 1].
                    ContainsItem.Present -> 0
                    ContainsItem.Absent -> 1
                }
            },
        )
    }
}
