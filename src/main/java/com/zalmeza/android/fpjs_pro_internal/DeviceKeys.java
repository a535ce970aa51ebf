/*
 * Builds two key strings once, in the static initializer, from SignalType key sets. It serves them
 * through getters that also advance shared counters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.Build;

import org.jetbrains.annotations.NotNull;

import com.lanmelix.android.ProcessIdError2;

public final class DeviceKeys {
    public static int dispatchState;

    @NotNull
    public static final String primaryKey;

    @NotNull
    public static final String secondaryKey;
    public static int sdkState;
    public static int callCount;
    public static int initState;
    static {
        dispatchState = 1;
        initState = 1;
        // On API level 35 and above, the primary key appends the AndroidBuildKeys text to the
        // AndroidVersionKeys text; below that it is the version keys alone.
        if (Build.VERSION.SDK_INT >= 35) {
            initState = (sdkState + 79) % 128;
            primaryKey = SignalType.AndroidVersionKeys.INSTANCE.loadText() + SignalType.AndroidBuildKeys.INSTANCE.loadText();
            int i = sdkState;
            initState = (((i | 0x77) << 1) - (i ^ 0x77)) % 128;
        } else {
            primaryKey = SignalType.AndroidVersionKeys.INSTANCE.loadText();
            initState = (sdkState + 51) % 128;
        }
        secondaryKey = SignalType.FingerprintKeys.INSTANCE.loadText();
        ProcessIdError2.readProcessId();
        ProcessIdError2.readProcessId();
    }

    public static final String getPrimaryKey() {
        int i = dispatchState + 33;
        callCount = i % 128;
        if (i % 2 != 0) {
            String value = primaryKey;
            int unused = 57 / 0;
            return value;
        }
        return primaryKey;
    }

    public static final String getSecondaryKey() {
        int state = dispatchState;
        // ((s | 0x1f) << 1) - (s ^ 0x1f) equals s + 31, so callCount becomes (dispatchState + 31)
        // % 128. dispatchState is then set to (callCount + 107) % 128.
        int i = callCount = (((state | 0x1f) << 1) - (state ^ 0x1f)) % 128;
        String str = secondaryKey;
        dispatchState = (i + 107) % 128;
        return str;
    }
}
