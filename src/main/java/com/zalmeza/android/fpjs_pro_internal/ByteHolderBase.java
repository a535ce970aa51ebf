package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the raw bytes a holder was built from; they may be null.
 */
public abstract class ByteHolderBase {

    @Nullable
    private final byte[] cachedValue;

    public ByteHolderBase(@Nullable byte[] bytes) {
        this.cachedValue = bytes;
    }

    @Nullable
    public final byte[] getCachedValue() {
        return cachedValue;
    }
}
