/*
 * Holds one device signal (a packed code, a timestamp and a pair of longs) and turns it into a
 * string-keyed map for reporting. equals and hashCode compare all three fields, and the Factory
 * builds the code from a list of items rather than taking a ready Int.
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class DeviceSignal(
    val code: Int,
    val timestamp: Long,
    val payload: LongPair,
) {
    /**
     * Keys are loaded from SignalType text on every call, and the pair's second value is entered
     * before its first.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        SignalType.SignalCode.loadText() to code,
        SignalType.SignalTimestamp.loadText() to timestamp,
        SignalType.PayloadSecond.loadText() to payload.second,
        SignalType.PayloadFirst.loadText() to payload.first,
    )

    /**
     * Combines the same three fields that equals compares, so equal signals always hash alike.
     */
    override fun hashCode(): Int = (code * 31 + timestamp.hashCode()) * 31 + payload.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSignal) return false
        if (code != other.code) return false
        if (timestamp != other.timestamp) return false
        return payload == other.payload
    }

    override fun toString(): String = ""

    companion object Factory {
        /**
         * ContainsHelper packs the item codes into the single Int code.
         */
        fun create(
            codes: List<ContainsItem>,
            timestamp: Long,
            series: LongPair
        ): DeviceSignal = DeviceSignal(ContainsHelper.checkContains(codes), timestamp, series)
    }
}
