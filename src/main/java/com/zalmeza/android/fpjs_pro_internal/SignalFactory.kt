/*
 * Turns an optional Long into a string signal: null gives a Default failure, and 42 gives "42".
 */
package com.zalmeza.android.fpjs_pro_internal

object SignalFactory {

    @JvmField
    val signalName: String = StringTable.LongSignalName.loadText()

    @JvmStatic
    fun fromLong(value: Long?): Signal<String> {
        return if (value == null) {
            Signal.FailureSignal(signalName, null, SignalStatus.Error.Default)
        } else {
            Signal.SuccessSignal(signalName, value.toString())
        }
    }
}
