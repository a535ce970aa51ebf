/*
 * Abstract generic holder that passes an optional byte array to ByteHolderBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.Nullable;

public abstract class ByteArrayHolder<T> extends ByteHolderBase {

    public ByteArrayHolder(@Nullable byte[] bytes) {
        super(bytes);
    }
}
