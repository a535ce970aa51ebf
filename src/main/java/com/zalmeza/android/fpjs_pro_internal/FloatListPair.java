/*
 * Holds two lists of float rows behind getters that also advance a shared static counter pair
 * modulo 128, plus a static cache of the process id.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FloatListPair {

    public static int flowCounter;
    public static int flowToggle = 1;
    public static int readCallCounter;
    public static int cachedPid;

    @NotNull
    public final List<List<Float>> firstRows;

    @NotNull
    public final List<List<Float>> secondRows;

    public FloatListPair(@NotNull List<? extends List<Float>> firstRows, @NotNull List<? extends List<Float>> secondRows) {
        // Stores the caller's list references as given; the wildcard casts do not copy them.
        this.firstRows = (List<List<Float>>)firstRows;
        this.secondRows = (List<List<Float>>)secondRows;
    }

    @NotNull
    public final List<List<Float>> getFirstRows() {
        int toggle = flowToggle;
        // sum is flowToggle + 101, and an odd sum throws. From flowToggle 1 the sum is 102, so
        // flowCounter becomes 102 and then flowToggle becomes 123.
        int sum = (toggle & 0x65) + (toggle | 0x65);
        int next = sum % 128;
        flowCounter = next;
        if (sum % 2 != 0) {
            throw null;
        }
        List<List<Float>> rows = this.firstRows;
        next += 21;
        flowToggle = next % 128;
        return rows;
    }

    @NotNull
    public final List<List<Float>> getSecondRows() {
        int counter = flowCounter;
        List<List<Float>> rows = this.secondRows;
        // No parity check here: flowToggle becomes flowCounter + 51 modulo 128.
        flowToggle = (counter + 51) % 128;
        return rows;
    }

    // Re-reads the process id once every 8016167 calls.
    public static int readPid() {
        // The first call, at count 0, queries Process.myPid; later calls return the cached id
        // until the count reaches the next multiple.
        int count = readCallCounter;
        int remainder = count % 8016167;
        readCallCounter = count + 1;
        if (remainder != 0) {
            return cachedPid;
        }
        return cachedPid = android.os.Process.myPid();
    }
}
