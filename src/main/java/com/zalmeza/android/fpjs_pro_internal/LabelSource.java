/*
 * Contract for anything that supplies a non-null label string through getLabel().
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface LabelSource {
    @NotNull
    String getLabel();
}
