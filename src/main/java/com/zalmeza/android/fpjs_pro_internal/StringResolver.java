/*
 * Contract that parses a non-null string into a non-null ParsedValue.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface StringResolver {
    @NotNull ParsedValue resolve(@NotNull String string);
}
