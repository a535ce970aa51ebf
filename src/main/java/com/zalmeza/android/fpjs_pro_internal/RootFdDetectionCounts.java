/*
 * Immutable value that pairs two counts, fdSelinuxCount and fdPeercredUid0Count, with value-based
 * equals, hashCode and toString. equals puts its operands into an array and calls dispatch.
 * dispatch evaluates an integer expression over a fixed selector pair and uptime seeds from
 * TimedException, then routes to equalsDispatch or getSelinuxCountDispatch. The static counters
 * callIndex and dispatchState are shared by every instance and advanced modulo 128 on most calls.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RootFdDetectionCounts {
    public final int fdSelinuxCount;
    public final int fdPeercredUid0Count;
    public static int callIndex;
    public static int dispatchState = 1;

    public RootFdDetectionCounts(int fdSelinuxCount, int fdPeercredUid0Count) {
        this.fdSelinuxCount = fdSelinuxCount;
        this.fdPeercredUid0Count = fdPeercredUid0Count;
    }

    /**
     * Reads args[0] as the instance and returns its fdPeercredUid0Count, boxed as an Integer.
     */
    public static Object getSelinuxCountDispatch(Object[] args) {
        var self = (RootFdDetectionCounts) args[0];
        int i = dispatchState;
        // (i & 17) + (i | 17) equals i + 17.
        int i2 = (i & 17) + (i | 17);
        callIndex = i2 % 128;
        int count = self.fdPeercredUid0Count;
        if (i2 % 2 != 0) {
            int unused = 0 / 0;
        }
        return Integer.valueOf(count);
    }

    public final int getFdSelinuxCount() {
        int i2 = (callIndex + 111) % 128;
        dispatchState = i2;
        int i4 = this.fdSelinuxCount;
        // (i2 & 31) + (i2 | 31) is i2 + 31, so callIndex becomes (dispatchState + 31) % 128.
        int i3 = (i2 & 31) + (i2 | 31);
        callIndex = i3 % 128;
        if (i3 % 2 != 0) {
            int unused = 1 / 0;
        }
        return i4;
    }

    /**
     * Compares args[0] with args[1]. The same reference gives TRUE, and an object that is not a
     * RootFdDetectionCounts gives FALSE. Otherwise the counts are compared field by field, with
     * fdSelinuxCount first.
     */
    public static Object equalsDispatch(Object[] args) {
        boolean result = false;
        var self = (RootFdDetectionCounts) args[0];
        var other = args[1];
        int state = dispatchState;
        int i = (((state | 1) << 1) - (state ^ 1)) % 128;
        callIndex = i;
        // The seed arithmetic in this branch does not reach the result; identity alone returns
        // TRUE.
        if (self == other) {
            int seed = TimedException.currentUptimeSeed();
            int i1 = ~seed;
            int i2 = ~(i1 & 0xb32614fe | 0xb32614fe ^ i1) * 979;
            int i3 = (0xa0b43aea ^ i2) + ((i2 & 0xa0b43aea) << 1);
            int i4 = (0xd4f4d313 ^ seed | 0xd4f4d313 & seed) * -979;
            int i5 = (i3 & i4) + (i4 | i3);
            int i6 = ~(0xb32614fe | seed);
            int i7 = ~seed;
            int i8 = ~(i7 & 0xd4f4d313 | i7 ^ 0xd4f4d313);
            int i9 = (i8 & i6 | i6 ^ i8) * 979;
            int i10 = (i5 ^ i9) + ((i9 & i5) << 1);
            int identityHashCode = System.identityHashCode(self);
            int i11 = ~identityHashCode;
            int i12 = -(-((~(0xfb64f623 & i11 | 0xfb64f623 ^ i11)
                    | ~(0xc6fb4bfd & identityHashCode | 0xc6fb4bfd ^ identityHashCode)) * -831));
            int i13 = ~(i11 & 0x3d85bcc6 | 0x3d85bcc6 ^ i11);
            int i14 = ~(0xc27a4339 & identityHashCode | 0xc27a4339 ^ identityHashCode);
            int i15 = (0x6f7a1832 & i12) + (i12 | 0x6f7a1832)
                    + ~(0xfb7ef73b & identityHashCode | 0xfb7ef73b ^ identityHashCode) * -1662
                    + (~(identityHashCode & 0x49b09dc | 0x49b09dc ^ identityHashCode) | (i13 & i14 | i13 ^ i14)) * 831;
            return Boolean.TRUE;
        }
        // null fails instanceof, so equals(null) takes the final FALSE path.
        if (other instanceof RootFdDetectionCounts) {
            var o = (RootFdDetectionCounts) other;
            if (self.fdSelinuxCount != o.fdSelinuxCount) {
                int i1 = (i & 73) + (i | 73);
                dispatchState = i1 % 128;
                if (i1 % 2 == 0) {
                    throw null;
                }
                return Boolean.FALSE;
            }

            if (self.fdPeercredUid0Count != o.fdPeercredUid0Count) {
                int i1 = ((i | 43) << 1) - (i ^ 43);
                dispatchState = i1 % 128;
                return i1 % 2 == 0 ? true : result;
            }
            dispatchState = ((i & 61) + (i | 61)) % 128;
            return Boolean.TRUE;
        }
        callIndex = ((state & 93) + (state | 93)) % 128;
        dispatchState = ((callIndex & 111) + (callIndex | 111)) % 128;
        return Boolean.FALSE;
    }

    /**
     * Chooses the handler. The wrapping 32-bit expression over sel, mode, x, y, z and w is
     * compared with 1, which routes to getSelinuxCountDispatch; any other value runs
     * equalsDispatch.
     */
    public static Object dispatch(int sel, int mode, Object[] args, int x, int y, int z, int w) {
        int g6 = ~sel;
        int g7 = ~(x | sel);
        int g8 = ~(~x | g6) | g7 | ~(x | mode);
        int g9 = g6 | x;
        int g10 = ~(~mode | x) | g7;
        int g11 = x + sel + y + (111814883 * z) + (1975835455 * w);
        int g12 = g11 * g11;
        int g13 = ((x * 961080817) - 60187382
                + (sel * 961079119) + (g8 * 566)
                + (g9 * -1132) + (g10 * 566)
                + (y * 961079685) + (z * 1618335983)
                + (w * 193609403) + (g12 * 1988296704));
        int i14 = g13 * g13 * 176226304;
        int i = ((-1960851331 * x) - 1583611904
                + (47848387 * sel) + (g8 * -2101222338)
                + (-92522620 * g9) + (-2101222338 * g10)
                + (-2053373952 * y) + (-648806400 * z)
                + (1432616960 * w) + (442957824 * g12) + i14);
        if (i != 1) {
            return equalsDispatch(args);
        }
        return getSelinuxCountDispatch(args);
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // args carries the receiver and the compared object in the two slots that equalsDispatch
        // reads.
        Object[] args = {this, other};
        var mode = TimedException.currentUptimeSeed();
        int y = TimedException.currentUptimeSeed();
        int z = TimedException.currentUptimeSeed();
        int w = TimedException.currentUptimeSeed();
        // sel and x are fixed at -1843823225 and 1843823225, which sum to zero; mode, y, z and w
        // come from currentUptimeSeed.
        return (Boolean) RootFdDetectionCounts.dispatch(-1843823225, mode, args, 1843823225, y, z, w);
    }

    @Override
    public final int hashCode() {
        var state = dispatchState;
        var other = this.fdSelinuxCount * 31;
        var mine = this.fdPeercredUid0Count;
        callIndex = (((state & 25) + (state | 25)) % 128);
        // (a & b) + (a | b) is a + b, so the hash is 31 * fdSelinuxCount + fdPeercredUid0Count:
        // counts 2 and 3 give 65. Equal counts give equal hashes, which matches equals.
        return (other & mine) + (other | mine);
    }

    @NotNull
    @Override
    public final String toString() {
        var self = dispatchState;
        callIndex = ((self ^ 17) + ((self & 17) << 1)) % 128;
        // With counts 2 and 3 this reads RootFdDetectionCounts(fdSelinuxCount=2,
        // fdPeercredUid0Count=3).
        var text = "RootFdDetectionCounts(fdSelinuxCount=" + this.fdSelinuxCount + ", fdPeercredUid0Count=" + this.fdPeercredUid0Count + ")";
        int y = callIndex + 125;
        dispatchState = y % 128;
        if (y % 2 == 0) {
            throw null;
        }
        return text;
    }
}
