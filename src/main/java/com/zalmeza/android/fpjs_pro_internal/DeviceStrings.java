/*
 * Declares a pair of non-null strings: a primary and a secondary.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface DeviceStrings {
    @NotNull
    String getPrimary();

    @NotNull
    String getSecondary();
}
