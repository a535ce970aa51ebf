/*
 * Holds a string value paired with a long timestamp. Both getters return the stored fields and
 * also advance the static counters flowState and flowSeed modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class TimestampedValue {
    // Control-flow counters.
    public static int flowState;
    public static int flowSeed = 1;

    @NotNull
    public final String value;
    public final long timestamp;

    public TimestampedValue(@NotNull String value, long timestamp) {
        super();
        this.value = value;
        this.timestamp = timestamp;
    }

    @NotNull
    public final String getValue() {
        int seed = TimestampedValue.flowSeed;
        // ((a | b) << 1) - (a ^ b) equals a + b, so this is flowSeed + 0x35. With the starting
        // flowSeed of 1 it is 54, which is even.
        int step = ((seed | 0x35) << 1) - (seed ^ 0x35);
        flowState = step % 128;
        String result;
        if (step % 2 != 0) {
            result = this.value;
            int trap = 41 / 0;
        } else {
            result = this.value;
        }
        flowState = ((seed & 0xd) + (seed | 0xd)) % 128;
        return result;
    }

    public final long getTimestamp() {
        int seed = TimestampedValue.flowSeed;
        long result = this.timestamp;
        // (a & b) + (a | b) equals a + b, so flowState becomes (flowSeed + 0x63) % 128.
        flowState = ((seed & 0x63) + (seed | 0x63)) % 128;
        return result;
    }

}
