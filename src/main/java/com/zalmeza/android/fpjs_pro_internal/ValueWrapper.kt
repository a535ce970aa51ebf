package com.zalmeza.android.fpjs_pro_internal

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
internal sealed class ValueWrapper<T> {
    abstract fun getValue(): T
}
