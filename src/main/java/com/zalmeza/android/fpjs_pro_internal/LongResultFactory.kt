/*
 * Converts a nullable client id Long into a CallResult labelled with the LongResultLabel text:
 * null yields an ErrorResult of kind Failed with no value, otherwise its decimal string.
 */
package com.zalmeza.android.fpjs_pro_internal

object LongResultFactory {

    private val label = SignalType.LongResultLabel.loadText()

    fun fromClientId(clientId: Long?): CallResult<String> {
        if (clientId == null) {
            return CallResult.ErrorResult(
                label,
                null,
                ErrorCategory.ErrorKind.Failed
            )
        }

        return CallResult.SuccessResult(
            label,
            clientId.toString()
        )
    }
}
