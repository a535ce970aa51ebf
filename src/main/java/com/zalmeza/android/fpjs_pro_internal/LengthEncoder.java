/*
 * Static helpers: one packs an int into four little-endian bytes, one narrows a long to an Integer
 * only when it fits, and a throttled uptime sampler keeps its call counter and last value in
 * shared static fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LengthEncoder {
    public static int callCount;
    public static int cachedUptime;

    @NotNull
    public static final byte[] toLittleEndianBytes(int value) {
        // Integer.BYTES is 4, so the value 1 becomes the bytes {1, 0, 0, 0}.
        ByteBuffer byteBufferOrder = ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN);
        return byteBufferOrder.putInt(value).array();
    }

    // Samples the uptime only once every 8007014 calls and returns the cached value otherwise.
    public static int sampleUptime() {
        int count = LengthEncoder.callCount;
        int remainder = count % 8007014;
        LengthEncoder.callCount = count + 1;
        if (remainder != 0) {
            return cachedUptime;
        }
        return cachedUptime = (int) SystemClock.uptimeMillis();
    }

    @Nullable
    public static final Integer toIntOrNull(long value) {
        // Out-of-range values such as 2147483648L give null rather than wrapping around.
        if (Integer.MIN_VALUE <= value && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return null;
    }
}
