/*
 * Holds one immutable list of InputDeviceData behind ValueWrapper and separately offers a static,
 * throttled free heap reading. getValue advances stateSeed from stateIndex, then unwrap recomputes
 * both counters before returning the list. The static counters and cache are shared by every
 * instance and by readFreeMemory.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListBox extends ValueWrapper {
    public static int cachedFreeMemory;
    public static int callCount;
    public static int stateIndex;
    public static int stateSeed = 1;

    @NotNull
    public final List<InputDeviceData> items;

    @NotNull
    public final List<InputDeviceData> unwrap() {
        int index = stateIndex;
        // Equals index + 71; from the initial stateIndex of 0, stateSeed becomes 71.
        int step = (index & 71) + (index | 71);
        int next = step % 128;
        stateSeed = next;
        List<InputDeviceData> data;
        if (step % 2 == 0) {
            data = items;
            int fault = 92 / 0;
        } else {
            data = items;
        }
        next += 25;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return data;
    }

    // Refreshes the cached free memory value once every 8726333 calls.
    public static int readFreeMemory() {
        // Only a callCount divisible by 8726333 triggers a new reading; callCount starts at 0, so
        // the first call reads fresh and the next 8726332 return the cache.
        int mod = callCount % 8726333;
        boolean carry = mod == 0;
        callCount++;
        if (!carry) return cachedFreeMemory;

        long avail = Runtime.getRuntime().freeMemory();
        // The cast keeps the low 32 bits, so a free heap of 2 GiB or more is stored wrapped,
        // possibly negative.
        avail = (int) avail;
        cachedFreeMemory = (int) avail;
        return cachedFreeMemory;
    }

    public ListBox(@NotNull List<InputDeviceData> list) {
        super();
        items = list;
    }

    @Override
    public final Object getValue() {
        stateSeed = (stateIndex + 31) % 128;
        List<InputDeviceData> extracted = unwrap();
        int step = stateIndex + 117;
        stateSeed = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return extracted;
    }

    static {
        // Runs after the field initializers, so stateSeed keeps its 1 while stateIndex and
        // callCount are set to 0.
        stateIndex = 0;
        callCount = 0;
    }
}
