/*
 * Holds one immutable string behind ValueWrapper; getValue must run first because it sets
 * stateCounter, which the private unwrap then reads to update stateIndex.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class NamedStringBox extends ValueWrapper {
    public static int stateCounter;
    public static int stateIndex = 1;

    @NotNull
    public final String value;

    @NotNull
    private String unwrap() {
        int idx = stateCounter;
        String result = value;
        // Equals idx + 75 modulo 128; from stateIndex 1, getValue gives stateCounter 8 and this
        // gives 83.
        stateIndex = ((idx ^ 75) + ((idx & 75) << 1)) % 128;
        return result;
    }

    public NamedStringBox(@NotNull String value) {
        super();
        this.value = value;
    }

    @Override
    public final Object getValue() {
        int base = stateIndex;
        stateCounter = (((base | 7) << 1) - (base ^ 7)) % 128;
        String result = unwrap();
        int next = stateIndex;
        stateCounter = ((next ^ 113) + ((next & 113) << 1)) % 128;
        return result;
    }
}
