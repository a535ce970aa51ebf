package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

/**
 * The annotation promises a non-null FlagSource2.
 */
public interface ConfigSource {
    @NotNull
    FlagSource2 loadConfig();
}
