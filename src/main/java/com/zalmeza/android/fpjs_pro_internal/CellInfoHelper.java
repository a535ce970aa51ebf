/*
 * Reads the timestamp, connection status and signal strength of an Android CellInfo, and boxes an
 * int unless it equals Integer.MAX_VALUE. Calls go through dispatch: it takes an argument array
 * and six ints, computes a selector from the ints with wrapping int arithmetic, and passes args[0]
 * to the accessor that selector picks. Each accessor also advances the public static counters
 * flowState and flowSeed modulo 128 and branches on the parity of the step. No synchronization
 * guards these counters, so calls from different threads interleave their updates.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;

public final class CellInfoHelper {
    // Control-flow counters.
    public static int flowState;
    public static int flowSeed = 1;

    /**
     * Expects a CellInfo in args[0]; any other type fails the cast with ClassCastException. The
     * timestamp is returned boxed as a Long, which getCellTimestamp unboxes.
     */
    public static Object readTimestamp(Object[] args) {
        CellInfo info = (CellInfo) args[0];
        int step = flowState + 91;
        flowSeed = step % 128;
        long timestampMillis;
        if (step % 2 == 0) {
            timestampMillis = info.getTimestampMillis();
            int trap = 0 / 0;
        } else {
            timestampMillis = info.getTimestampMillis();
        }
        return timestampMillis;
    }

    /**
     * Integer.MAX_VALUE always yields null. Any other value yields the boxed int only while
     * flowSeed + 125 is even. For example, with the starting flowSeed of 1, the step is 126, which
     * is even, so valid stays 1. The later step is 126 + 37 = 163, so boxIfValid(-90) returns -90.
     */
    public static final Integer boxIfValid(int it) {
        CellInfoHelper.flowState = (CellInfoHelper.flowSeed + 47) % 128;
        Integer boxed = it;
        int valid;
        if (boxed.intValue() != Integer.MAX_VALUE) {
            int seed = CellInfoHelper.flowSeed;
            valid = 1;
            // ((a | b) << 1) - (a ^ b) equals a + b, so this is flowSeed + 0x7d.
            int step = ((seed | 0x7d) << 1) - (seed ^ 0x7d);
            CellInfoHelper.flowState = step % 128;
            if (step % 2 != 0) {
                valid = 0;
            }
        } else {
            valid = 0;
        }
        if (valid != 0) {
            int state = CellInfoHelper.flowState;
            // (a & b) + (a | b) also equals a + b, so the step is flowState + 0x25.
            int step = (state & 0x25) + (state | 0x25);
            CellInfoHelper.flowSeed = step % 128;
            if (step % 2 == 0) {
                int trap = 95 / 0;
            }
            return boxed;
        }
        return null;
    }

    /**
     * Unboxing needs dispatch to return a Long, and only its readTimestamp branch produces one.
     * The other branches return an Integer, a CellSignalStrength or null.
     */
    public static final long getCellTimestamp(CellInfo info) {
        int state = CellInfoHelper.flowState;
        // This is flowState + 1. With the starting flowState of 0 the step is 1, which is odd, so
        // the first branch runs.
        int step = (state & 1) + (state | 1);
        flowSeed = step % 128;
        if (step % 2 != 0) {
            Object[] args = {info};
            int salt = DispatchNoise.next();
            // Java evaluates arguments left to right, so the draws land as salt, bias, noise, then
            // spread. Reordering these calls changes which value reaches which parameter, and so
            // changes the selector.
            int bias = DispatchNoise.next();
            return ((Long) dispatch(args, -1972525715, salt, DispatchNoise.next(), 1972525718, DispatchNoise.next(), bias)).longValue();
        }
        Object[] args = {info};
        int salt = DispatchNoise.next();
        int bias = DispatchNoise.next();
        ((Long) dispatch(args, -1972525715, salt, DispatchNoise.next(), 1972525718, DispatchNoise.next(), bias)).longValue();
        throw null;
    }

    // Routes to one of the accessors above, picked by a selector computed from the arguments.
    public static Object dispatch(Object[] args, int key, int salt, int noise, int offset, int spread, int bias) {
        int nor = ~(key | salt);
        int mask = ~(offset | key) | nor;
        int notOffset = ~offset;
        int notKey = ~key;
        int notSalt = ~salt;
        int mixed = ~(notOffset | salt) | ~(notOffset | notKey) | ~(notKey | salt) | ~(notSalt | offset | key);
        int blend = ~(notSalt | notKey) | offset | nor;
        // The selector depends only on the six int parameters, including the square of this
        // wrapping sum. Changing any constant here, or the argument order at a call site, changes
        // the branch taken.
        int sum = offset + key + bias + 1962400304 * noise + 1167700406 * spread;
        int square = sum * sum;
        int hash = offset * -1629562239 - 1134582380 + key * -1629562239 + mask * -910 + mixed * 910 + blend * 910
                + bias * -1629561329 + noise * -1621399344 + spread * -873382486 + square * 1407582208;
        int selector = offset * -1019457937 - 559939584 + -1019457937 * key + 2001489518 * mask + mixed * -2001489518
                + -2001489518 * blend + 1274019840 * bias + -1660944384 * noise + -325058560 * spread + 867827712 * square
                + hash * hash * -1895432192;
        // Selector 1 reads the connection status and 2 reads the signal strength. Selector 3 reads
        // the timestamp, and any other value treats args[0] as a Number and filters it through
        // boxIfValid.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    int value = ((Number) args[0]).intValue();
                    CellInfoHelper.flowState = (flowSeed + 11) % 128;
                    Integer boxed = boxIfValid(value);
                    int state = CellInfoHelper.flowState;
                    flowSeed = ((state ^ 0x1d) + ((state & 0x1d) << 1)) % 128;
                    return boxed;
                }
                return readTimestamp(args);
            }
            CellInfo info = (CellInfo) args[0];
            flowSeed = (CellInfoHelper.flowState + 27) % 128;
            CellSignalStrength strength = getSignalStrength(info);
            int state = CellInfoHelper.flowState;
            flowSeed = ((state ^ 0x75) + ((state & 0x75) << 1)) % 128;
            return strength;
        }
        CellInfo info = (CellInfo) args[0];
        flowSeed = (CellInfoHelper.flowState + 109) % 128;
        int status = getConnectionStatus(info);
        int state = CellInfoHelper.flowState;
        flowSeed = (((state | 0x5f) << 1) - (state ^ 0x5f)) % 128;
        return status;
    }

    /**
     * Returns CellInfo.getCellConnectionStatus, a platform method that needs API level 28 or
     * higher.
     */
    public static final int getConnectionStatus(CellInfo info) {
        int seed = CellInfoHelper.flowSeed;
        // By the same identity, this step is flowSeed + 0x79.
        int step = ((seed | 0x79) << 1) - (seed ^ 0x79);
        flowState = step % 128;
        if (step % 2 != 0) {
            info.getCellConnectionStatus();
            throw null;
        }
        return info.getCellConnectionStatus();
    }

    /**
     * Tests the GSM, LTE, WCDMA and CDMA subclasses in that order. Any other CellInfo subtype, or
     * a null argument, falls through to null.
     */
    public static final CellSignalStrength getSignalStrength(CellInfo info) {
        if (info instanceof CellInfoGsm) {
            CellSignalStrengthGsm strength = ((CellInfoGsm) info).getCellSignalStrength();
            flowState = (CellInfoHelper.flowSeed + 57) % 128;
            return strength;
        }
        if (info instanceof CellInfoLte) {
            int seed = CellInfoHelper.flowSeed;
            flowState = ((seed ^ 0x5d) + ((seed & 0x5d) << 1)) % 128;
            CellSignalStrengthLte strength = ((CellInfoLte) info).getCellSignalStrength();
            int nextSeed = CellInfoHelper.flowSeed;
            int step = (nextSeed & 0x47) + (nextSeed | 0x47);
            flowState = step % 128;
            if (step % 2 != 0) {
                int trap = 18 / 0;
            }
            return strength;
        }
        if (info instanceof CellInfoWcdma) {
            int step = flowState + 67;
            CellInfoHelper.flowSeed = step % 128;
            if (step % 2 == 0) {
                ((CellInfoWcdma) info).getCellSignalStrength();
                throw null;
            }
            return ((CellInfoWcdma) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoCdma) {
            flowState = (CellInfoHelper.flowSeed + 5) % 128;
            return ((CellInfoCdma) info).getCellSignalStrength();
        }
        return null;
    }
}
