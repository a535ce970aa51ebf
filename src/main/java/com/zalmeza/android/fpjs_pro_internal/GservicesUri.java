/*
 * Picks the Google Services Framework content URI once, in the static initializer: API level 35
 * (VANILLA_ICE_CREAM) and above get the /prefix path, and earlier levels get the bare authority.
 * getGservicesUri returns that fixed string.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.Build;

import org.jetbrains.annotations.NotNull;

public final class GservicesUri {
    // Counters that only drive opaque branch predicates
    public static int callState;
    public static int callResult = 1;
    public static int initResult;
    public static int initState;

    @NotNull
    public static final String gservicesUri;

    static {
        GservicesUri.initState = 1;
        String uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int state = GservicesUri.initState;
            // (a ^ b) + ((a & b) << 1) equals a + b, so with initState 1 this stores (1 + 123) %
            // 128 = 124.
            GservicesUri.initResult = ((state ^ 0x7b) + ((state & 0x7b) << 1)) % 128;
            uri = "content://com.google.android.gsf.gservices/prefix";
        } else {
            int result = GservicesUri.initResult;
            GservicesUri.initState = ((result ^ 0x37) + ((result & 0x37) << 1)) % 128;
            uri = "content://com.google.android.gsf.gservices";
        }
        gservicesUri = uri;
        int state = GservicesUri.initState;
        GservicesUri.initResult = (((state | 0x11) << 1) - (state ^ 0x11)) % 128;
    }

    public static final String getGservicesUri() {
        int state = GservicesUri.callState;
        // ((a | b) << 1) - (a ^ b) also equals a + b. With callState at its initial 0, step is 75
        // and next below is 69; both are odd, so the URI is returned from the else branch.
        int step = ((state | 0x4b) << 1) - (state ^ 0x4b);
        callResult = step % 128;
        String uri;
        if (step % 2 == 0) {
            uri = GservicesUri.gservicesUri;
            int trap = 75 / 0;
        } else {
            uri = GservicesUri.gservicesUri;
        }
        int next = ((state | 0x45) << 1) - (state ^ 0x45);
        callResult = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return uri;
    }
}
