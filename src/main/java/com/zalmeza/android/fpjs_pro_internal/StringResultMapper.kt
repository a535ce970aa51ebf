package com.zalmeza.android.fpjs_pro_internal

internal object StringResultMapper {

    /**
     * Loaded once, when the object is first used.
     */
    private val label: String = SignalComponents.SingletonHolder392.INSTANCE.loadText()

    fun toResult(component: Outcome<String, Throwable>): SignalResult<String> {
        return when (component) {
            is Success -> {
                val value = component.value as String
                SignalResult.SuccessSignal(label, value)
            }
            is ErrorResult -> {
                val error = component.value as Throwable
                // Every failure maps to Unknown, whatever the throwable.
                SignalResult.FailureSignal(label, null, ErrorCodes.ErrorCatalog.Unknown)
            }
        }
    }
}
