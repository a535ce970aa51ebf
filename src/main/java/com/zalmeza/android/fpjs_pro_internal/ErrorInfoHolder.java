/*
 * Exposes an error's message and its conversion into an Integer and Throwable Outcome.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface ErrorInfoHolder {
   @NotNull
   String getMessage();

   @NotNull
   Outcome<Integer, Throwable> toErrorPair();
}
