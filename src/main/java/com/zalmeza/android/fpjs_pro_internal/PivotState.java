package com.zalmeza.android.fpjs_pro_internal;

/**
 * Mutable loop state shared by the decoding loops: the running counter and the current index.
 */
public final class PivotState {
    public int setPivotYN16904;
    public int index;
}
