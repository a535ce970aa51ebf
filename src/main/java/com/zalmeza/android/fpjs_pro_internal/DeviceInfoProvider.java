/*
 * Exposes three text sources as Strings: a TextSource, an AndroidIdProvider and a
 * DrmDeviceIdProvider. The first and third replace a null result with an empty string. A separate
 * static helper caches the process uid and refreshes it periodically. The read methods also
 * advance the shared static counters flowState and flowSeed modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class DeviceInfoProvider {
    // Control-flow counters.
    public static int flowState;
    public static int flowSeed = 1;
    /**
     * Counts calls to getCachedUid. After Integer.MAX_VALUE calls it wraps negative; Java's %
     * keeps the sign, so phase is then negative and still zero only on exact multiples.
     */
    public static int uidCallCount;
    /**
     * Holds 0 until the first getCachedUid call stores the real uid.
     */
    public static int cachedUid;
    @NotNull
    public final TextSource firstSource;
    @NotNull
    public final AndroidIdProvider secondSource;
    @NotNull
    public final DrmDeviceIdProvider thirdSource;

    public DeviceInfoProvider(@NotNull TextSource firstSource, @NotNull AndroidIdProvider secondSource, @NotNull DrmDeviceIdProvider thirdSource) {
        super();
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
    }

    // Re-reads the process uid once every 9280550 calls and returns the cached value otherwise.
    public static int getCachedUid() {
        // Example: the first call sees calls = 0 and phase 0, so it reads myUid. Calls 2 through
        // 9280550 return the cache, and call 9280551 (calls = 9280550) reads it again.
        int calls = DeviceInfoProvider.uidCallCount;
        int phase = calls % 9280550;
        DeviceInfoProvider.uidCallCount = calls + 1;
        if (phase != 0) {
            return cachedUid;
        }
        return cachedUid = android.os.Process.myUid();
    }

    @NotNull
    public final String readFirstText() {
        DeviceInfoProvider.flowSeed = (flowState + 107) % 128;
        String it = this.firstSource.getText();
        // A null from the TextSource becomes an empty string, so callers get a non-null result.
        if (it == null) {
            int seed = DeviceInfoProvider.flowSeed;
            int step = ((seed | 0x67) << 1) - (seed ^ 0x67);
            flowState = step % 128;
            int parity = step % 2;
            it = "";
            if (parity != 0) {
                int trap = 52 / 0;
            }
        }
        int seed = DeviceInfoProvider.flowSeed;
        flowState = ((seed ^ 0x61) + ((seed & 0x61) << 1)) % 128;
        return it;
    }

    @NotNull
    public final String readSecondText() {
        int step = flowSeed + 23;
        flowState = step % 128;
        String it;
        if (step % 2 != 0) {
            // Returns whatever getAndroidId gives without a null check, unlike the other two
            // readers.
            it = this.secondSource.getAndroidId();
            int trap = 69 / 0;
        } else {
            it = this.secondSource.getAndroidId();
        }
        int nextStep = flowSeed + 61;
        flowState = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return it;
    }

    @NotNull
    public final String readThirdText() {
        int state = DeviceInfoProvider.flowState;
        DeviceInfoProvider.flowSeed = ((state ^ 0x2b) + ((state & 0x2b) << 1)) % 128;
        String it = this.thirdSource.fetchDeviceId();
        // A null device id from the DrmDeviceIdProvider becomes an empty string.
        if (it == null) {
            int step = DeviceInfoProvider.flowState + 107;
            DeviceInfoProvider.flowSeed = step % 128;
            if (step % 2 == 0) {
                int trap = 1 / 0;
            }
            it = "";
        }
        int seed = DeviceInfoProvider.flowSeed;
        DeviceInfoProvider.flowState = (((seed | 0x31) << 1) - (seed ^ 0x31)) % 128;
        return it;
    }

}
