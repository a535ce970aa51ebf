/*
 * Holds one immutable long and returns it boxed through ValueWrapper. getValue and unwrap advance
 * two shared static counters modulo 128 on every call.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class LongBox extends ValueWrapper {
    public static int stateCounter;
    public static int stateIndex = 1;
    public final long value;

    @NotNull
    public final Long unwrap() {
        int seed = stateIndex;
        // Equals seed + 11; from the initial stateIndex of 1 this gives 12.
        stateCounter = ((seed ^ 11) + ((seed & 11) << 1)) % 128;
        Long result = value;
        int next = stateCounter;
        stateIndex = ((next & 123) + (next | 123)) % 128;
        return result;
    }

    public LongBox(long value) {
        super();
        this.value = value;
    }

    @Override
    public final Object getValue() {
        stateCounter = (stateIndex + 101) % 128;
        Long val = unwrap();
        stateCounter = (stateIndex + 67) % 128;
        return val;
    }
}
