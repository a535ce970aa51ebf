/*
 * Converts a byte array to lowercase hex, two characters per byte, with no separators; toHexString
 * only delegates to toHex.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class HexEncoder {
    public static final String toHexString(byte[] bytes) {
        return toHex(bytes);
    }

    public static final String toHex(byte[] bytes) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", new Function1<Byte, CharSequence>() {
            @Override
            public CharSequence invoke(Byte b) {
                // Negative bytes still give two digits (for example, -1 gives ff) because the
                // formatter treats byte values as unsigned.
                return String.format("%02x", b);
            }
        });
    }
}
