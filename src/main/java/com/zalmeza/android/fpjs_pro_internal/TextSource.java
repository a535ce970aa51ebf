package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.Nullable;

/**
 * Source of one text value; null when it could not be read.
 */
public interface TextSource {
    @Nullable
    String getText();
}
