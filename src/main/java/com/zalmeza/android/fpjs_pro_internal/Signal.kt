/*
 * Pairs a named value with a status and exposes it as JSON. The constructor converts the value
 * once with JSONObject.wrap, so any value that wrap cannot convert also becomes JSONObject.NULL.
 * The json property then combines that value with the status type, under keys taken from
 * StringTable. SuccessSignal fixes the status to Ok, while FailureSignal takes an Error status and
 * allows a null value.
 */
package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONObject

sealed class Signal<T>(
    open val name: String,
    value: T?,
    open val source: SignalStatus,
) {

    // JSON-compatible form of the value; null becomes JSONObject.NULL
    val value: Any = JSONObject.wrap(value) ?: JSONObject.NULL

    /**
     * Builds a new JSONObject on every read, so changes are never cached between reads.
     */
    val json: JSONObject
        get() = JSONObject(
            mapOf(
                StringTable.SourceTypeKey.loadText() to source.type,
                StringTable.ValueKey.loadText() to value
            )
        )

    class SuccessSignal<T>(override val name: String, val rawValue: T) :
        Signal<T>(name, rawValue, SignalStatus.Ok) {
        override fun toString(): String {
            return "SignalSuccess(name=$name, value=$rawValue)"
        }

        // Equality compares name and rawValue, not the wrapped value; the status needs no check
        // because it is always Ok.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SuccessSignal<*>) return false

            if (name != other.name) return false
            return rawValue == other.rawValue
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (rawValue?.hashCode() ?: 0)
            return result
        }

    }

    class FailureSignal<T>(override val name: String, val rawValue: T?, override val source: SignalStatus.Error) :
        Signal<T>(name, rawValue, source) {

        override fun toString(): String {
            return "SignalFailure(name=$name, value=$rawValue, s=$source)"
        }

        /**
         * Unlike SuccessSignal, equality here also compares the Error status.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FailureSignal<*>) return false

            if (name != other.name) return false
            if (rawValue != other.rawValue) return false
            return source == other.source
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (rawValue?.hashCode() ?: 0)
            result = 31 * result + source.hashCode()
            return result
        }
    }
}
