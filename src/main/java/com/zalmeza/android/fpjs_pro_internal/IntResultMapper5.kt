/*
 * Turns an audio-mode Outcome into a SignalResult under one fixed label: Success passes its Int
 * through, and Failure becomes an ErrorResult.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IntResultMapper5 {
    private val label: String = SignalType.SingletonHolder102.loadText()

    fun wrapInt(
        component: Outcome<Int, AudioModeReader.AudioModeState>
    ): SignalResult<Int> {
        return when (component) {
            is Success -> {
                SignalResult.SuccessResult(label, component.value)
            }
            is Failure -> {
                // NormalModeState gives Alternate, and any other state gives Default.
                val errorKind = when (component.value) {
                    is AudioModeReader.AudioModeState.NormalModeState -> ErrorCategory.ErrorKind.Alternate
                    else -> ErrorCategory.ErrorKind.Default
                }
                SignalResult.ErrorResult(label, exception = null, kind = errorKind)
            }
        }
    }
}
