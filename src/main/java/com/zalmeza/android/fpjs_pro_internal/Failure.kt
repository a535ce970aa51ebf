package com.zalmeza.android.fpjs_pro_internal

/**
 * Variant of the [Outcome] class that signifies a failed operation.
 *
 * @property value Error value of the result.
 */
class Failure<out E>(
    val value: E,
) : Outcome<Nothing, E>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance is never equal to a plain Failure.
        if (javaClass != other?.javaClass) return false
        other as Failure<*>
        return value == other.value
    }

    /**
     * A null value hashes to 0, which stays consistent with equals on null.
     */
    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "Err($value)"
}
