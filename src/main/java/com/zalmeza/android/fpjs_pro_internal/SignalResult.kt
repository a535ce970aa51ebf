package com.zalmeza.android.fpjs_pro_internal

/**
 * A collected signal under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class SignalResult<out T>(val name: String) {

    abstract val value: T?

    /** The signal in its JSON form, as sent under [name]. */
    fun toJson(): Any = when (this) {
        is SuccessResult -> Signal.SuccessSignal(name, value).json
        is ErrorResult -> Signal.FailureSignal(name, value, SignalStatus.Error(kind)).json
    }

    class SuccessResult<out T>(
        tag: String,
        override val value: T,
    ) : SignalResult<T>(tag) {
        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        tag: String,
        exception: T?,
        val kind: ErrorCategory.ErrorKind,
    ) : SignalResult<T>(tag) {
        override val value: T? = exception

        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && kind == other.kind

        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + kind.hashCode()

        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$kind)"
    }
}
