/*
 * Converts a server error code, an optional message and a request id into a typed Error result.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ErrorFactory {
   @NotNull
   com.lanmelix.android.Error toError(@NotNull String code, @Nullable String message, @NotNull String requestId);
}
