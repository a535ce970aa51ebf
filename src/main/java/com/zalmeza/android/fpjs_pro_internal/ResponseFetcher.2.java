package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.FingerprintResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the request and returns an Outcome holding either a response or an Error. timeoutMs may be
 * null, but both callbacks are required.
 */
public interface ResponseFetcher {
    @NotNull
    Outcome<FingerprintResponse, com.lanmelix.android.Error> fetch(
            @NotNull ApiRequest request,
            @Nullable Integer timeoutMs,
            @NotNull Function0<Unit> successCallback,
            @NotNull Function0<Unit> failureCallback
    );
}
