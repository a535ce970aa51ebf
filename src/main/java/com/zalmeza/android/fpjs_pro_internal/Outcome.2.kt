package com.zalmeza.android.fpjs_pro_internal

/**
 * Outcome representation for component-level operations.
 */
internal sealed class Outcome<out T, out E>
