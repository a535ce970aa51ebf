package com.zalmeza.android.fpjs_pro_internal

/**
 * A box around one collected value; the Java boxes of this package extend it.
 */
abstract class ValueWrapper<T> {
    abstract fun getValue(): T
}
