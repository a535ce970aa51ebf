/*
 * Declares a single-method callback that receives one value of type T.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ResultCallback<T> {
    void accept(T t);
}
