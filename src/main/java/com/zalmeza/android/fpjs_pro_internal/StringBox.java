/*
 * Holds one immutable string behind ValueWrapper; getValue and unwrap both derive stateIndex from
 * callCount modulo 128, and neither method changes callCount itself.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class StringBox extends ValueWrapper {
    public static int callCount;
    public static int stateIndex = 1;

    @NotNull
    public final String value;

    public StringBox(@NotNull String value) {
        super();
        this.value = value;
    }

    @NotNull
    public final String unwrap() {
        int counter = callCount;
        String localValue = this.value;
        // Equals counter + 33; with callCount at its default 0, stateIndex becomes 33.
        int step = ((counter | 33) << 1) - (counter ^ 33);
        stateIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return localValue;
    }

    @Override
    public final Object getValue() {
        int count = callCount;
        // Equals count + 111 modulo 128, so with callCount 0 stateIndex is 111 before unwrap
        // replaces it.
        stateIndex = ((count & 111) + (count | 111)) % 128;
        String unwrapped = unwrap();
        int idx = callCount;
        stateIndex = ((idx & 35) + (idx | 35)) % 128;
        return unwrapped;
    }
}
