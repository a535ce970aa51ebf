/*
 * Checked exception that carries only an integer code, set at construction.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CodedException extends Exception {
    public final int code;

    public CodedException(int code) {
        this.code = code;
    }
}
