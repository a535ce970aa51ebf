package com.zalmeza.android.fpjs_pro_internal

/**
 * Status of a collected signal: Ok, or an Error naming the kind of failure. [type] is what the
 * signal's JSON carries.
 */
sealed class SignalStatus(val type: String) {

    object Ok : SignalStatus("ok")

    class Error(val kind: ErrorCategory.ErrorKind) : SignalStatus(kind.name) {

        override fun equals(other: Any?): Boolean = other is Error && kind == other.kind

        override fun hashCode(): Int = kind.hashCode()

        override fun toString(): String = "Error($kind)"

        companion object {
            @JvmField
            val Default = Error(ErrorCategory.ErrorKind.Default)
        }
    }
}
