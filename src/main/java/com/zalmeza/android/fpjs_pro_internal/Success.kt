/*
 * Holds a successful Outcome value. Equality requires exactly the Success class and equal values,
 * and hashCode uses 0 for a null value so that equal instances hash alike.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class Success<V>(@JvmField val value: V) : Outcome<V, Nothing>() {

    override fun equals(other: Any?): Boolean {
        return this === other
                || other?.javaClass == Success::class.java
                && value == (other as Success<*>).value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Ok($value)"
    }
}
