/*
 * Holds one request's endpoint URL, an idle SignalState and an empty header map, and serves them
 * through the RequestData accessors. getHeaders and getSignalState both go through dispatch, which
 * uses its key arguments to call either unwrapParams, which returns the extras map, or
 * unwrapConfig, which returns config by way of getConfig. Every accessor also updates the static
 * dispatchTick and dispatchSeed counters, which all instances share. Each update is the other
 * counter plus a constant, taken mod 128. buildParams ignores its argument and returns an empty
 * map.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.ProcessUidError;

import java.util.Map;
import java.util.Random;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class FingerprintParams implements RequestData {
    /**
     * These counters are static, so every instance and thread updates the same values with no
     * synchronization. Each starts small, gains a positive constant and is reduced mod 128, so it
     * stays within 0..127.
     */
    public static int dispatchTick = 0;
    public static int dispatchSeed = 1;

    /**
     * Only nextRandomSeed reads or writes these two fields.
     */
    public static int callCounter = 0;
    public static int randomSeed = 0;

    @NotNull
    public final String endpoint;
    @NotNull
    public final SignalState.IdleState config;

    public FingerprintParams(@NotNull ParameterizedUrl urlBuilder) {
        // The URL is computed once here; buildUrl later returns this stored string unchanged.
        this.endpoint = urlBuilder.buildUrl();
        this.config = SignalState.IdleState.INSTANCE;
        // The map is empty and the field is final, so getHeaders always yields an empty map for
        // this instance.
        this.extras = MapsKt.emptyMap();
    }

    @NotNull
    public final Map<String, String> extras;

    public static Object unwrapConfig(Object[] parts) {
        FingerprintParams params = (FingerprintParams) parts[0];
        int seed = dispatchSeed;
        // (a ^ b) + ((a & b) << 1) equals a + b, so r is seed + 25. With the initial dispatchSeed
        // of 1, r is 26 and dispatchTick becomes 26.
        int r = (seed ^ 0x19) + ((seed & 0x19) << 1);
        dispatchTick = r % 128;

        if (r % 2 != 0) {
            params.getConfig();
            throw new NullPointerException();
        }
        // Going through getConfig rather than reading the field also advances dispatchSeed as a
        // side effect.
        return params.getConfig();
    }

    // Picks the accessor to run from the key arguments; the noise arguments cancel out.
    public static Object dispatch(int noise1, int noise2, int noise3, int keyA, int keyB, Object[] parts, int noise4) {
        int orBits = keyB | noise4;
        int notKeyA = ~keyA;
        int notNoise4 = ~noise4;
        int norBits = ~(notKeyA | notNoise4);
        int mixedBits = ~(noise4 | notKeyA) | ~(notNoise4 | keyB);
        int sum = keyB + keyA + noise2 + 1389894630 * noise3 + -1243605516 * noise1;
        int sumSquared = sum * sum;
        int check = keyB * -88671125 - 261777699 + keyA * -88671149 + orBits * -12 + norBits * 12 + mixedBits * 12
                + noise2 * -88671137 + noise3 * -349388198 + noise1 * -147040884 + sumSquared * 182059008;
        // getHeaders casts the result to Map, which matches what unwrapParams returns.
        // getSignalState casts it to SignalState, which matches the IdleState that unwrapConfig
        // returns.
        if (-345998475 * keyB + 1335230464 + 862422157 * keyA + -1543273332 * orBits + norBits * 1543273332
                + 1543273332 * mixedBits + -1889271808 * noise2 + 1607991296 * noise3 + -548405248 * noise1
                + -1553596416 * sumSquared + check * check * -132513792 != 1) {
            return unwrapConfig(parts);
        }
        return unwrapParams(parts);
    }

    public static int nextRandomSeed() {
        int counter = callCounter;
        // The first call, with counter 0, draws a fresh random int. Calls with counter 1 through
        // 9157717 return that cached value, and a new value is drawn at every multiple of 9157718.
        int check = counter % 9157718;
        callCounter = counter + 1;

        if(check == 0) {
            return randomSeed = new Random().nextInt();
        }

        return randomSeed;
    }

    public static Object unwrapParams(Object[] parts) {
        FingerprintParams params = (FingerprintParams) parts[0];
        int tick = dispatchTick;
        // 2·(a | b) − (a ^ b) equals a + b, so r is tick + 113. For example, a tick of 26 gives
        // 139, and dispatchSeed becomes 11.
        int r = ((tick | 0x71) << 1) - (tick ^ 0x71);
        dispatchSeed = r % 128;
        int parity = r % 2;
        Map<String, String> extras = params.extras;

        if (parity == 0) {
            int trap = 92 / 0;
        }

        // This overwrites dispatchSeed again, this time with the entry tick + 39 mod 128.
        dispatchSeed = ((tick ^ 0x27) + ((tick & 0x27) << 1)) % 128;
        return extras;
    }

    @Override
    @NotNull
    public final Map<String, String> getHeaders() {
        Object[] parts = {this};
        // The nextUid values are drawn in the order noise4, noise2, noise3, noise1, so the first
        // draw ends up in the last parameter. The keys -1070422616 and 1070422617 sum to 1.
        int noise4 = ProcessUidError.nextUid();
        int noise2 = ProcessUidError.nextUid();
        int noise3 = ProcessUidError.nextUid();
        return (Map) dispatch(ProcessUidError.nextUid(), noise2, noise3, -1070422616, 1070422617, parts, noise4);
    }

    @Override
    @NotNull
    public final Map<String, Object> buildParams(@NotNull CertificateChain paramBuilder) {
        // dispatchSeed becomes dispatchTick + 15 mod 128. paramBuilder is never read, and the
        // returned map is always empty.
        dispatchSeed = (dispatchTick + 15) % 128;
        Map<String, Object> map = MapsKt.emptyMap();
        int seed = dispatchSeed;
        int i3 = (seed ^ 1) + ((seed & 1) << 1);
        dispatchTick = i3 % 128;

        if (i3 % 2 != 0) {
            throw new NullPointerException();
        }
        return map;
    }

    public final SignalState getSignalState() {
        Object[] parts = {this};
        // These noise values are drawn in the same order as in getHeaders. The keys -891029999 and
        // 891029999 sum to 0, unlike the pair in getHeaders, which sums to 1.
        int noise4 = ProcessUidError.nextUid();
        int noise2 = ProcessUidError.nextUid();
        int noise3 = ProcessUidError.nextUid();
        return (SignalState) dispatch(ProcessUidError.nextUid(), noise2, noise3, -891029999, 891029999, parts, noise4);
    }

    @NotNull
    public final SignalState.IdleState getConfig() {
        int tick = dispatchTick;
        // 2·(a | b) − (a ^ b) reduces to tick + 73.
        int r = ((tick | 0x49) << 1) - (tick ^ 0x49);
        dispatchSeed = r % 128;

        if (r % 2 == 0) {
            throw new NullPointerException();
        }

        return config;
    }

    @Override
    @NotNull
    public final String buildUrl() {
        int seed = dispatchSeed;
        // (a & b) + (a | b) equals a + b, so i is seed + 89.
        int i = (seed & 0x59) + (seed | 0x59);
        dispatchTick = i % 128;

        if (i % 2 != 0) {
            throw new NullPointerException();
        }

        String endpoint = this.endpoint;
        // dispatchTick is overwritten with the entry dispatchSeed plus one, replacing the value
        // set above.
        seed++;
        dispatchTick = seed % 128;
        return endpoint;
    }
}
