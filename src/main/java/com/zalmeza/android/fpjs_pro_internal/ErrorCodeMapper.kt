/*
 * Maps each Payload case to a fixed integer code, 0 through 6; toCode just delegates to codeOf.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ErrorCodeMapper {
    fun toCode(result: Payload): Int = codeOf(result)

    fun codeOf(result: Payload): Int {
        // The when has no else branch, so any new Payload case must get a branch here.
        return when (result) {
            Payload.StateD -> {
                // Only StateD touches the value cache, twice, before returning 0.
                ValueCache.setPivotYN16904()
                ValueCache.setPivotYN16904()
                0
            }
            Payload.StateA -> 1
            Payload.StateG -> 2
            Payload.StateC -> 3
            Payload.StateB -> 4
            Payload.StateF -> 5
            Payload.StateE -> 6
        }
    }
}
