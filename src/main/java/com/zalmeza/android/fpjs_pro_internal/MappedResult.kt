/*
 * Carries one mapped signal's outcome under its name; each subclass constructor hands the name to
 * the base, and each subclass builds equals, hashCode and toString from name, value and, for
 * errors, the kind.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * A mapped signal under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class MappedResult<out T>(val name: String) {

    abstract val value: T?

    class SuccessResult<out T>(
        type: String,
        payload: T,
    ) : MappedResult<T>(type) {
        override val value: T = payload

        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        type: String,
        payload: T?,
        val kind: ErrorCategory.ErrorKind,
    ) : MappedResult<T>(type) {
        override val value: T? = payload

        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && kind == other.kind

        /**
         * Name, value and kind are folded in that order: with name hash 2, a null value and kind
         * hash 5, the result is (31·2+0)·31+5 = 1927.
         */
        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + kind.hashCode()

        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$kind)"
    }
}
