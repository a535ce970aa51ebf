package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The annotation promises a non-null list of segments.
 */
public interface BgListSource {
    @NotNull
    List<ObfuscatedStrings> getSegments();
}
