package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

/**
 * Converts Boolean component outcomes into signal envelopes with this signal's label.
 */
internal object BaseDialogPresenter {

    fun toBooleanResult(component: Outcome<Boolean, Throwable>): MappedResult<Boolean> {
        return when (component) {
            // The value becomes the payload
            is Success -> MappedResult.SuccessResult(
                type = label,
                payload = component.value
            )

            // A RetryableException, directly or as the cause, counts as a network error
            is Failure -> {
                val t = component.value
                // Only the exception and its direct cause are checked. A RetryableException deeper
                // in the chain gives Unknown.
                val kind = if (t is RetryableException || t.cause is RetryableException) {
                    ErrorKind.Network
                } else {
                    ErrorKind.Unknown
                }
                MappedResult.ErrorResult(
                    type = label,
                    payload = null,
                    kind = kind
                )
            }
        }
    }

    /**
     * This is initialized with the object, before any of its functions can run, so its position
     * here is harmless.
     */
    private val label: String = SignalType.BooleanValue.loadText()
}
