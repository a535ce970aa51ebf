/*
 * Contract for an item that exposes a non-null label string and value string.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface LabeledItem {
    @NotNull
    String getLabel();

    @NotNull
    String getValue();
}
