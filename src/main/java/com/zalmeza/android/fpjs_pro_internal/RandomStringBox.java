/*
 * Holds one immutable string behind ValueWrapper and offers a static, throttled random integer.
 * getValue sets stateCounter, then unwrap reads it to set stateIndex and return the stored string,
 * chaining the shared counters through every call. nextRandomValue keeps its own callCount and
 * cache, apart from any instance.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public final class RandomStringBox extends ValueWrapper {
    public static int cachedRandom;
    public static int callCount;
    public static int stateCounter;
    public static int stateIndex = 1;

    @NotNull
    public final String value;

    public RandomStringBox(@NotNull String value) {
        super();
        this.value = value;
    }

    @NotNull
    public final String unwrap() {
        int data = stateCounter;
        // Together with the next two lines this equals data + 67, addition split into its XOR part
        // and shifted carry.
        int low = data ^ 67;
        int carry = (data & 67) << 1;
        int step = low + carry;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        String result = this.value;
        data += 53;
        stateIndex = data % 128;
        return result;
    }

    // Draws a new random value once every 7339950 calls and caches it.
    public static int nextRandomValue() {
        // callCount starts at 0, so the first call draws a value and the following 7339949 calls
        // return the cache.
        int rem = callCount % 7339950;
        boolean flag = rem == 0;
        callCount++;
        if (flag) {
            // A new Random is built for each refresh, so successive draws do not continue a single
            // sequence.
            Random generator = new Random();
            cachedRandom = generator.nextInt();
            return cachedRandom;
        }
        return cachedRandom;
    }

    @Override
    public final Object getValue() {
        int raw = stateIndex;
        int part1 = raw ^ 79;
        stateCounter = (part1 + ((raw & 79) << 1)) % 128;
        String val = unwrap();
        int counter = stateCounter;
        int step = ((counter | 23) << 1) - (counter ^ 23);
        stateIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return val;
    }
}
