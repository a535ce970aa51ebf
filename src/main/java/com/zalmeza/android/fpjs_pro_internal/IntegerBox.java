/*
 * Holds one immutable int and returns it boxed through ValueWrapper, with getValue and unwrap
 * advancing two shared static counters modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class IntegerBox extends ValueWrapper {
    public final int value;
    public static int callCount;
    public static int stateIndex = 1;

    @NotNull
    public final Integer unwrap() {
        int hi = stateIndex;
        // The expression equals hi + 91, so from the initial stateIndex of 1 callCount becomes 92.
        callCount = ((hi & 91) + (hi | 91)) % 128;
        // Autoboxing wraps the primitive field into an Integer here, so callers receive an object
        // rather than the int.
        Integer result = this.value;
        int next = stateIndex;
        int step = (next & 121) + (next | 121);
        callCount = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final Object getValue() {
        int helper = callCount;
        stateIndex = (((helper | 47) << 1) - (helper ^ 47)) % 128;
        Integer extracted = unwrap();
        int upper = callCount + 53;
        stateIndex = upper % 128;
        if ((upper % 2) == 0) {
            int fault = 17 / 0;
        }
        return extracted;
    }

    public IntegerBox(int value) {
        super();
        this.value = value;
    }
}
