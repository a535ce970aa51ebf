/*
 * Checked exception holding an int code, plus a static helper that supplies a cached uptime value.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.SystemClock;

public final class TimedException extends Exception {
    public final int code;
    public static int callCount;
    public static int lastUptime;

    public TimedException(int code) {
        this.code = code;
    }

    public static int currentUptimeSeed() {
        int cc = callCount;
        // The clock is read on the first call and on every 8929867th call after it; other calls
        // return the cached lastUptime, which is truncated to int.
        int uptime = (cc % 8929867 == 0)
                ? ((lastUptime = (int) SystemClock.uptimeMillis()))
                : lastUptime;
        callCount = cc + 1;
        return uptime;
    }
}
