/*
 * Declares access to a non-null FloatListPair payload.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface PayloadHolder {
   @NotNull
   FloatListPair getPayload();
}
