/*
 * Declares one fetch that yields an Outcome holding either a FingerprintResponse or an Error,
 * built from two optional numbers, a map and a string.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.FingerprintResponse;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FingerprintApi {
    @NotNull
    Outcome<FingerprintResponse, com.lanmelix.android.Error> fetchFingerprint(@Nullable Long l, @Nullable Integer num, @NotNull Map<String, ? extends Object> map, @NotNull String str);
}
