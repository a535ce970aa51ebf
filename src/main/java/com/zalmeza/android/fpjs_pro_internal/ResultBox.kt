/*
 * Boxes a signal's outcome with its name; each subclass overrides equals and hashCode together
 * over the same fields, so boxes with equal content also give equal hashes.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * A boxed signal under its name: the value on success, or a null/partial value and the kind of error.
 */
sealed class ResultBox<out T>(val name: String) {

    abstract val value: T?

    class SuccessResult<out T>(
        tag: String,
        override val value: T,
    ) : ResultBox<T>(tag) {
        // Compares only name and value; a box of another subclass with the same fields never
        // matches.
        override fun equals(other: Any?): Boolean =
            other is SuccessResult<*> && name == other.name && value == other.value

        override fun hashCode(): Int = 31 * name.hashCode() + (value?.hashCode() ?: 0)

        override fun toString(): String = "SuccessResult(name=$name, value=$value)"
    }

    class ErrorResult<out T>(
        tag: String,
        value: T?,
        val category: ErrorCategory.ErrorKind,
    ) : ResultBox<T>(tag) {
        override val value: T? = value

        override fun equals(other: Any?): Boolean =
            other is ErrorResult<*> && name == other.name && value == other.value && category == other.category

        override fun hashCode(): Int = (31 * name.hashCode() + (value?.hashCode() ?: 0)) * 31 + category.hashCode()

        /**
         * The text shows the category under the label error.
         */
        override fun toString(): String = "ErrorResult(name=$name, value=$value, error=$category)"
    }
}
