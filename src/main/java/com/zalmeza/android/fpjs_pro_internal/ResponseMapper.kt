/*
 * Wraps a ProbeState outcome into an Int envelope under the ProbeStatus label. A success goes
 * through RandomSource.mapStatus, while every failure becomes an Unknown error with a null
 * payload.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

/**
 * Maps internal component outcomes to signal result envelopes with component labels.
 */
internal object ResponseMapper {

    private val label = SignalType.ProbeStatus.loadText()

    fun wrapResult(component: Outcome<ProbeState, Throwable>): MappedResult<Int> {
        return when (component) {
            is Success -> {
                MappedResult.SuccessResult(
                    type = label,
                    payload = RandomSource.mapStatus(component.value),
                )
            }

            is Failure -> {
                // The throwable is read but not classified, so network causes are not told apart
                // here as they are in the other mappers.
                @Suppress("UNUSED_VARIABLE")
                val throwable = component.value
                MappedResult.ErrorResult(
                    type = label,
                    payload = null,
                    kind = ErrorKind.Unknown,
                )
            }
        }
    }
}
