/*
 * Immutable pair of two nullable strings. Only the second string has an accessor. Static counters
 * are updated by that accessor and by nextRandomSeed.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Random;

import org.jetbrains.annotations.Nullable;

public final class NameValuePair {
    public static int seedState = 0;
    public static int randomSeed = 0;

    public static int tick = 1;
    public static int callCount = 0;

    @Nullable
    public final String first;
    @Nullable
    public final String second;

    public NameValuePair(@Nullable String first, @Nullable String second) {
        this.first = first;
        this.second = second;
    }

    public static int nextRandomSeed() {
        int counter = callCount;
        // A fresh random int is drawn when the counter is a multiple of 8580880, which includes
        // the first call. Every other call returns the cached draw.
        int check = counter % 8580880;
        callCount = counter + 1;

        if(check == 0) {
            return randomSeed = new Random().nextInt();
        }

        return randomSeed;
    }

    @Nullable
    public final String getSecond() {
        System.identityHashCode(this);
        System.identityHashCode(this);
        final String value = second;
        int i = seedState;
        // (i & 103) + (i | 103) is i + 103, so with seedState 0 the tick becomes 103. The returned
        // string is not affected.
        tick = ((i & 103) + (i | 103)) % 128;

        return value;
    }
}
