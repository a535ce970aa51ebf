/*
 * Holds three nullable values, a count and two flags, returning them through getters that also
 * advance a shared static counter pair modulo 128; a null field comes back as null.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.Nullable;

public final class SensorKind {

    public static int flowCounter;
    public static int flowToggle = 1;
 
    @Nullable
    public final Integer count;

    @Nullable
    public final Boolean firstFlag;

    @Nullable
    public final Boolean secondFlag;

    public SensorKind(
        @Nullable Integer count,
        @Nullable Boolean firstFlag,
        @Nullable Boolean secondFlag

    ) {
        this.count = count;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Nullable
    public final Boolean getSecondFlag() {
        int counter = flowCounter;
        // flowToggle becomes flowCounter + 101, step adds 19, and an odd step throws. From
        // flowCounter 0 the values are 101 and then 120, so the flag is returned.
        int next = flowToggle = ((counter & 0x65) + (counter | 0x65)) % 128;
        Boolean flag = this.secondFlag;
        int step = next + 19;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return flag;
    }

    @Nullable
    public final Boolean getFirstFlag() {
        // No parity check: flowCounter becomes flowToggle + 1 and flowToggle then adds 97, so a
        // flowToggle of 1 gives 2 and 99.
        int next = (flowToggle + 1) % 128;
        flowCounter = next;
        Boolean flag = this.firstFlag;
        flowToggle = ((next ^ 0x61) + ((next & 0x61) << 1)) % 128;
        return flag;
    }

    @Nullable
    public final Integer getCount() {
        int toggle = flowToggle;
        // sum is flowToggle + 9, and an odd sum throws; from flowToggle 1 the sum is 10, so the
        // count is returned.
        int sum = (toggle & 9) + (toggle | 9);
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return this.count;
    }
}
