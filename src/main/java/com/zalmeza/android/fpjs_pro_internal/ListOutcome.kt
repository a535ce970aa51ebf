package com.zalmeza.android.fpjs_pro_internal

/**
 * A list signal under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class ListOutcome<out T>(val name: String) {

    abstract val value: T?

    class SuccessResult<out T>(
        key: String,
        override val value: T,
    ) : ListOutcome<T>(key) {
        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        key: String,
        value: T?,
        val errorKind: ErrorCategory.ErrorKind,
    ) : ListOutcome<T>(key) {
        override val value: T? = value

        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && errorKind == other.errorKind

        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + errorKind.hashCode()

        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$errorKind)"
    }
}
