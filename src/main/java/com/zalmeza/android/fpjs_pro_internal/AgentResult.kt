package com.zalmeza.android.fpjs_pro_internal

/**
 * A agent signal under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class AgentResult<out T>(val name: String) {

    abstract val value: T?

    class SuccessResult<out T>(
        key: String,
        override val value: T,
    ) : AgentResult<T>(key) {
        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        key: String,
        value: T?,
        val category: ErrorCategory.ErrorKind,
    ) : AgentResult<T>(key) {
        override val value: T? = value

        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && category == other.category

        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + category.hashCode()

        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$category)"
    }
}
