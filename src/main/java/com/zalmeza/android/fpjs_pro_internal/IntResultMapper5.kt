package com.zalmeza.android.fpjs_pro_internal

object IntResultMapper5 {
    private val label: String = SignalType.SingletonHolder102.INSTANCE.loadText()

    fun wrapInt(
        component: Outcome<Int, AudioModeProvider.AudioModeState>
    ): SignalResult<Int> {
        return when (component) {
            is Success -> {
                SignalResult.SuccessResult(label, component.value)
            }
            is Failure -> {
                // Only NormalModeState maps to Alternate. Every other failure state falls back to
                // Default.
                val errorKind = when (component.value) {
                    is AudioModeProvider.AudioModeState.NormalModeState -> ErrorCategory.ErrorKind.Alternate
                    else -> ErrorCategory.ErrorKind.Default
                }
                SignalResult.ErrorResult(label, data = null, error = errorKind.code)
            }
        }
    }
}
