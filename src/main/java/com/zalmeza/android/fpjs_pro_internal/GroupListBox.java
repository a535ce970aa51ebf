/*
 * Holds one immutable list of CameraInfo behind ValueWrapper. getValue and unwrap advance the two
 * shared static counters, each as a sum modulo 128, around returning the list itself.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GroupListBox extends ValueWrapper {
    public static int stateCounter;
    public static int stateIndex;

    @NotNull
    public final List<CameraInfo> items;

    @Override
    public final Object getValue() {
        int next = stateIndex;
        stateCounter = ((next & 23) + (next | 23)) % 128;
        List<CameraInfo> res = unwrap();
        stateIndex = (stateCounter + 35) % 128;
        return res;
    }

    @NotNull
    public final List<CameraInfo> unwrap() {
        // Worked from stateIndex 0: getValue sets stateCounter to 23, this line gives 3,
        // stateIndex becomes 102, then getValue leaves it at 38.
        int next = (stateIndex + 3) % 128;
        stateCounter = next;
        List<CameraInfo> data = items;
        stateIndex = ((next & 99) + (next | 99)) % 128;
        return data;
    }

    public GroupListBox(@NotNull List<CameraInfo> list) {
        super();
        items = list;
    }

    static {
        stateCounter = 1;
        stateIndex = 0;
    }
}
