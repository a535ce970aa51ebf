/*
 * Contract that maps a byte array to an Outcome of bytes or a Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface ByteTransform {
    @NotNull Outcome<byte[], Throwable> transform(@NotNull byte[] bytes);
}
