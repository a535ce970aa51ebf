/*
 * Maps an Int Outcome to a signal under a fixed name: Success carries its value, and Failure drops
 * the throwable for a Default error.
 */
package com.zalmeza.android.fpjs_pro_internal

object SignalConverter {

    @JvmField
    val signalName: String = StringTable.IntSignalName.loadText()

    @JvmStatic
    fun fromResult(result: Outcome<Int, out Throwable>): Signal<Int> {
        return when (result) {
            is Success -> {
                Signal.SuccessSignal(signalName, result.value)
            }

            is Failure -> {
                Signal.FailureSignal(signalName, null, SignalStatus.Error.Default)
            }
        }
    }
}
