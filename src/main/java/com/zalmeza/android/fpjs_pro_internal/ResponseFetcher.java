/*
 * Defines the fetch contract: given a request, an optional timeout and two callbacks, it returns
 * an Outcome of either a FingerprintResponse or a library Error. The static fetchResponse turns a
 * FingerprintResponseParser into such an Outcome. If the parser has no cached value, the result is
 * a Failure holding MemoryProbeError. Otherwise an error and a response are read through
 * FingerprintResponseParser.dispatch, and Success is returned only when the error is null and the
 * response is non-null. nextElapsedSeed separately caches the uptime clock.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.SystemClock;

import com.lanmelix.android.FingerprintResponse;
import com.lanmelix.android.MemoryProbeError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResponseFetcher {
    /**
     * Implementations may receive a null timeout. Both callbacks take no arguments and return
     * Unit.
     */
    @NotNull
    public abstract Outcome<FingerprintResponse, com.lanmelix.android.Error> fetch(
            @NotNull ApiRequest request,
            @Nullable Integer timeoutMs,
            @NotNull Function0<Unit> successCallback,
            @NotNull Function0<Unit> failureCallback
    );

    /**
     * These four fields are static and shared by every caller; lastIndex and stateIndex are always
     * reduced mod 128.
     */
    public static int lastIndex = 0;
    public static int stateIndex = 1;

    public static int callCount = 0;
    public static int elapsedSeed = 0;

    @NotNull
    public static final Outcome<FingerprintResponse, com.lanmelix.android.Error> fetchResponse(@NotNull FingerprintResponseParser stressTestAgent) {
        int i = stateIndex;
        // (a & b) + (a | b) is i + 75. From stateIndex 1, lastIndex becomes 76.
        int r = (i & 75) + (i | 75);
        lastIndex = r % 128;

        if (r % 2 != 0) {
            stressTestAgent.getCachedValue();
            throw new NullPointerException();
        }

        // With no cached value, the method returns a Failure holding MemoryProbeError before
        // either dispatch call is made.
        if (stressTestAgent.getCachedValue() == null) {
            MemoryProbeError probeError = new MemoryProbeError();
            Failure failure = new Failure<>(probeError);
            stateIndex = (lastIndex + 51) % 128;

            return failure;
        }

        Object[] errorArgs = {stressTestAgent};
        int errorNoise1 = CallNoise.Generator.next();
        int errorNoise2 = CallNoise.Generator.next();
        int errorNoise3 = CallNoise.Generator.next();
        // The error is read first. This call passes 730719103 and -730719102, which sum to 1,
        // while the response call below passes a pair that sums to 0.
        com.lanmelix.android.Error error = (com.lanmelix.android.Error) FingerprintResponseParser.dispatch(730719103, errorArgs, -730719102,
                errorNoise2, CallNoise.Generator.next(), errorNoise1, errorNoise3);
        Object[] responseArgs = {stressTestAgent};
        int responseNoise1 = CallNoise.Generator.next();
        int responseNoise2 = CallNoise.Generator.next();
        int responseNoise3 = CallNoise.Generator.next();
        FingerprintResponse response = (FingerprintResponse) FingerprintResponseParser.dispatch(551627352, responseArgs, -551627352,
                responseNoise2, CallNoise.Generator.next(), responseNoise1, responseNoise3);
        // Success needs both a null error and a non-null response. Every other combination falls
        // through to the failure path below.
        if (error == null) {
            int i3 = stateIndex;
            int i4 = ((i3 | 87) << 1) - (i3 ^ 87);
            lastIndex = i4 % 128;

            if (i4 % 2 != 0) {
                throw new NullPointerException();
            }

            if (response != null) {
                Success success = new Success<>(response);
                int last = lastIndex;
                int i6 = (last & 65) + (last | 65);
                stateIndex = i6 % 128;

                if (i6 % 2 == 0) {
                    throw new NullPointerException();
                }
                return success;
            }
        }

        // The error is read again here. If this read is null, UnknownError is used instead, so the
        // Failure always carries an Error.
        Object[] fallbackArgs = {stressTestAgent};
        int fallbackNoise1 = CallNoise.Generator.next();
        int fallbackNoise2 = CallNoise.Generator.next();
        int fallbackNoise3 = CallNoise.Generator.next();
        com.lanmelix.android.Error latestError = (com.lanmelix.android.Error) FingerprintResponseParser.dispatch(730719103, fallbackArgs,
                -730719102, fallbackNoise2, CallNoise.Generator.next(), fallbackNoise1, fallbackNoise3);
        com.lanmelix.android.Error failureError = latestError == null
                ? new com.lanmelix.android.UnknownError()
                : latestError;

        Failure failure = new Failure<>(failureError);

        int i5 = stateIndex;
        // lastIndex becomes stateIndex + 41 mod 128. The returned failure is not affected.
        lastIndex = ((i5 & 41) + (i5 | 41)) % 128;

        return failure;
    }

    public static int nextElapsedSeed() {
        int counter = callCount;
        // The uptime is re-read on the first call and then whenever the counter is a multiple of
        // 5302699. All calls in between return the cached value.
        int check = counter % 5302699;
        callCount = counter + 1;

        if(check == 0) {
            // The cast keeps only the low 32 bits of the uptime in milliseconds, so the value
            // turns negative after about 24.8 days of uptime.
            return elapsedSeed = (int) SystemClock.elapsedRealtime();
        }

        return elapsedSeed;
    }
}
