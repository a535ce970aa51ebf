package com.zalmeza.android.fpjs_pro_internal;

/**
 * Mutable state of a character loop: the position, the rotation applied and the character read.
 */
public final class CharState {
    public int index;
    public int shift;
    public char current;
}
