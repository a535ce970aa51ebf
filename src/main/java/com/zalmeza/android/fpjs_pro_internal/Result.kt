/*
 * Pairs a collected value with its name; an error keeps whatever value it has, possibly null, next
 * to its errorCode, and results compare by content rather than by identity.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * A collected value under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class Result<out T>(val name: String) {

    /**
     * Nullable here because ErrorResult allows a missing value, while SuccessResult narrows it to
     * T.
     */
    abstract val value: T?

    class SuccessResult<out T>(
        label: String,
        override val value: T,
    ) : Result<T>(label) {
        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        label: String,
        value: T?,
        val errorCode: ErrorCategory.ErrorKind,
    ) : Result<T>(label) {
        override val value: T? = value

        /**
         * Both sides must be ErrorResult, so an error and a success with the same name and value
         * still differ.
         */
        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && errorCode == other.errorCode

        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + errorCode.hashCode()

        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$errorCode)"
    }
}
