/*
 * Turns each TimestampedValue into a two-entry map of its value and timestamp under SignalType
 * keys, and always wraps the list in a SuccessResult with a fixed tag. An empty input yields a
 * successful empty list.
 */
package com.zalmeza.android.fpjs_pro_internal

// ListMapper2 maps List<TimestampedValue> to Outcome<List<Map<String, Any>>>
object ListMapper2 {

    @JvmField
    val tag: String = SignalType.SingletonHolder35.loadText()
    @JvmField
    var seedF = 1
    /**
     * (a xor 85) + ((a and 85) shl 1) equals a + 85, so with seedF 1 seedE is 86. Because 86 is
     * even, the init check does not throw.
     */
    @JvmField
    var seedE: Int = (((seedF xor 85) + ((seedF and 85) shl 1))) % 128
    @JvmField
    var lastState: Int = 0
    @JvmField
    var nextState: Int = 1

    init {
        if (seedE % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @JvmStatic
    fun map(list: List<TimestampedValue>): SignalResult<List<Map<String, Any>>> {
        // With lastState 0 this sets nextState to 89, and each mapped item then overwrites it with
        // lastState + 7, which is 7.
        nextState = ((lastState and 89) + (lastState or 89)) % 128
        val result = SignalResult.SuccessResult(
            tag = tag,
            value = list.map { item ->
                nextState = ((lastState + 7) % 128)
                val entry = mapOf(
                    SignalType.SingletonHolder04.loadText() to item.value,
                    SignalType.StateSlot44.loadText() to item.timestamp
                )
                entry
            }
        )
        return result
    }
}
