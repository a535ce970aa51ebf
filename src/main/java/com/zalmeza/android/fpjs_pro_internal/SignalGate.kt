package com.zalmeza.android.fpjs_pro_internal

/**
 * Whether a gated signal may be collected.
 */
class SignalGate(val isAllowed: Boolean)
