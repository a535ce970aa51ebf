/*
 * Holds one immutable string behind ValueWrapper and also offers a static, throttled reading of
 * the JVM's free heap. getValue advances the shared static counters, then calls unwrap, which
 * advances them again and returns the stored string. Every instance writes the same static fields.
 * readFreeMemory is independent of instances and keeps its own call counter and cache.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class FreeMemoryStringBox extends ValueWrapper {
    public static int callCount;
    public static int cachedFreeMemory;
    public static int stateLow;
    public static int stateHigh = 1;

    @NotNull
    public final String value;

    public FreeMemoryStringBox(@NotNull String value) {
        super();
        this.value = value;
    }

    @NotNull
    public final String unwrap() {
        int a = stateHigh;
        // Each bit expression here equals a plus the constant, because (x & k) + (x | k) and ((x |
        // k) << 1) - (x ^ k) both add x and k; from the initial stateHigh of 1 this gives 58.
        int step = (a & 57) + (a | 57);
        stateLow = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        String result = this.value;
        step = ((a | 83) << 1) - (a ^ 83);
        stateLow = step % 128;
        if (step % 2 != 0) {
            int fault = 69 / 0;
        }
        return result;
    }

    // Refreshes the cached free memory value once every 8141740 calls.
    public static int readFreeMemory() {
        int result;
        int state = callCount;
        // callCount starts at 0 and is tested before the increment, so the very first call reads
        // fresh memory.
        boolean flag = (state % 8141740) == 0;
        callCount++;
        if (flag) {
            // freeMemory returns a long; the cast keeps only its low 32 bits, so a free heap above
            // Integer.MAX_VALUE bytes comes back wrapped.
            result = (int) Runtime.getRuntime().freeMemory();
            cachedFreeMemory = result;
        } else {
            result = cachedFreeMemory;
        }
        return result;
    }

    @Override
    public final Object getValue() {
        int a = stateLow;
        stateHigh = (((a | 39) << 1) - (a ^ 39)) % 128;
        String unwrapped = unwrap();
        a = stateHigh;
        int step = ((a | 111) << 1) - (a ^ 111);
        stateLow = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return unwrapped;
    }
}
