/*
 * Holds one immutable long behind ValueWrapper and separately offers a static, throttled reading
 * of system uptime. getValue computes stateIndex from stateSeed, calls unwrap, which updates both
 * counters, and then sets stateSeed again from stateIndex. readUptime keeps its own callCount and
 * cache.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.SystemClock;

import org.jetbrains.annotations.NotNull;

public final class UptimeBox extends ValueWrapper {
    public static int cachedUptime;
    public static int callCount;
    public static int stateIndex = 0;
    public static int stateSeed = 1;

    public final long value;

    @NotNull
    public final Long unwrap() {
        int arg = stateSeed;
        // Equals arg + 81 modulo 128; from stateSeed 1 this gives 82.
        int step = (arg ^ 81) + ((arg & 81) << 1);
        stateIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        Long lval = value;
        stateSeed = (stateIndex + 41) % 128;
        return lval;
    }

    // Refreshes the cached uptime value once every 5446501 calls.
    public static int readUptime() {
        // callCount starts at 0, so the first call reads the clock and the next 5446500 calls
        // return the cache.
        int rem = callCount % 5446501;
        boolean blocked = rem == 0;
        callCount++;

        if (!blocked) return cachedUptime;

        long ms = SystemClock.uptimeMillis();
        // uptimeMillis is narrowed to int, so past 2147483647 ms, about 24.8 days of uptime, the
        // cached value wraps negative.
        ms = (int) ms;
        cachedUptime = (int) ms;
        return cachedUptime;
    }

    @Override
    public final Object getValue() {
        int flags = stateSeed;
        // With the next line this equals flags + 9, so from stateSeed 1 stateIndex becomes 10.
        int hi = (flags | 9) << 1;
        int lo = hi - (flags ^ 9);
        stateIndex = lo % 128;
        int parity = lo % 2;
        Long lval = unwrap();
        if (parity != 0) {
            int fault = 82 / 0;
        }
        stateSeed = (stateIndex + 9) % 128;
        return lval;
    }

    public UptimeBox(long value) {
        super();
        this.value = value;
    }
}
