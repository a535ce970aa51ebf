/*
 * Holds one immutable string behind ValueWrapper and separately offers a static, throttled reading
 * of the JVM's total heap. getValue derives stateIndex from stateSeed and then returns the string
 * through the private unwrap, which updates stateIndex again. readTotalMemory keeps its own
 * callCount and cache.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class TotalMemoryStringBox extends ValueWrapper {
    public static int cachedTotalMemory = 0;
    public static int callCount = 0;
    public static int stateIndex = 0;
    public static int stateSeed = 1;

    @NotNull
    public final String value;

    @NotNull
    private String unwrap() {
        int a = stateSeed;
        // Equals a + 15; from the initial stateSeed of 1 this gives 16.
        int step = (a ^ 15) + ((a & 15) << 1);
        stateIndex = step % 128;
        int parity = step % 2;
        String local = value;
        if (parity != 0) {
            int fault = 36 / 0;
        }
        return local;
    }

    public TotalMemoryStringBox(@NotNull String value) {
        super();
        this.value = value;
    }

    // Refreshes the cached total memory value once every 7926769 calls.
    public static int readTotalMemory() {
        // callCount starts at 0, so the first call reads a fresh total and the next 7926768 calls
        // return the cache.
        int diff = callCount % 7926769;
        boolean sameBlock = diff == 0;
        callCount++;
        if (!sameBlock) return cachedTotalMemory;

        long availRuntime = Runtime.getRuntime().totalMemory();
        // The cast keeps only the low 32 bits, so a total heap of 2 GiB or more is stored wrapped,
        // possibly negative.
        availRuntime = (int) availRuntime;
        cachedTotalMemory = (int) availRuntime;
        return cachedTotalMemory;
    }

    @Override
    public final Object getValue() {
        int seed = stateSeed;
        // Equals seed + 79; from stateSeed 1 this gives 80.
        int step = (seed & 79) + (seed | 79);
        stateIndex = step % 128;
        if (step % 2 != 0) {
            unwrap();
            throw null;
        }
        return unwrap();
    }
}
