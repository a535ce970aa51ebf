/*
 * Holds static decoding state and three routines. decodeString rebuilds bytes from a start value
 * and successive differences in decodeTable. decodeChars turns a slice of cacheComponentField into
 * a String by passing each char through methods resolved via MethodTable. setPivotYN16904 combines
 * two longs and stores the boxed result in the map that ValueCache returns; decodeChars supplies
 * the key and the names of the Long and Map methods it calls. The static initializer runs pivot
 * first, so decodeTable is set before any decodeString call.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

public final class ReflectionBridge extends Exception {
    /**
     * Difference table read by decodeString; pivot sets it during class initialization.
     */
    public static byte[] decodeTable = null;
    public static int decodeSeed = 0;
    /**
     * keyIndex and keyStep are shared counters that decodeChars rewrites as it runs.
     */
    public static int keyIndex;
    public static int keyStep;
    public static int alignIndex;
    public static int alignedSlotInitialized;
    public static char[] cacheComponentField;
    public static long charKey;

    static {
        pivot();
        keyIndex = 0;
        keyStep = 1;
        alignIndex = 0;
        alignedSlotInitialized = 1;
        // Encoded source chars; decodeChars reads slices of them by offset and length.
        cacheComponentField = new char[]{'\u25f5', '\ubb26', '\u1854', '\u92ca', '\u0c08', '\uaf7a', '\u4eb6', '\ue98d', '\u88da',
                '\u2a24', '\u3278', '\uaca8', '\u0fd6'};
        // Seed passed to the per-char mixing method together with the char, its position and the
        // caller's key.
        charKey = 1365981140181585001L;
    }

    // Rebuilds a string from the running differences stored in decodeTable.
    public static String decodeString(byte start, int length, int base) {
        byte[] table = ReflectionBridge.decodeTable;
        int index = start + 4;
        // The output has length * 3 + 1 bytes, so length 0 yields one byte taken from base alone,
        // and no table entry is read.
        int last = length * 3;
        int value = base + 110;
        byte[] bytes = new byte[last + 1];
        int pos;
        if (table == null) {
            value += -last;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // new String(bytes, 0) is the String constructor that turns each byte into a char
                // with a high byte of 0.
                return new String(bytes, 0);
            }
            index++;
            // Each step subtracts the next table entry, so bytes[k + 1] = bytes[k] - table[start +
            // 5 + k], truncated to a byte.
            value += -table[index];
            pos = next;
        }
    }

    // Decodes `length` chars of cacheComponentField starting at `offset` and stores the result in out[0].
    public static void decodeChars(int length, char key, int offset, Object[] out) {
        try {
            // PivotState.setPivotYN16904 serves as the loop index. This method only resets it to
            // 0; the resolved method, invoked with the state as both arguments, advances it.
            PivotState pivotState = new PivotState();
            long[] values = new long[length];
            pivotState.setPivotYN16904 = 0;
            Throwable e;
            while (true) {
                int index = pivotState.setPivotYN16904;
                // The first pass fills values with one mixed long per source char. Once the index
                // reaches length, the second pass turns those longs into chars.
                if (index >= length) {
                    char[] chars = new char[length];
                    pivotState.setPivotYN16904 = 0;
                    while (true) {
                        int charIndex = pivotState.setPivotYN16904;
                        if (charIndex >= length) {
                            String s = new String(chars);
                            keyStep = (keyIndex + 93) % 128;
                            out[0] = s;
                            return;
                        }
                        // The cast keeps only the low 16 bits of each mixed long.
                        chars[charIndex] = (char) (int) values[charIndex];
                        try {
                            Object[] advanceArgs = new Object[2];
                            advanceArgs[1] = pivotState;
                            advanceArgs[0] = pivotState;
                            Object advance = MethodTable.cached(-824647656);
                            if (advance == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                // The ternary gives the float's sign (-1, 0 or 1); with a minimum
                                // volume of 0.0 it adds nothing to 52.
                                int i2 = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 52;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                char c1 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                                int i3 = TextUtils.getTrimmedLength("") + 2453;
                                byte start = (byte) -1;
                                byte zero = (byte) (start + 1);
                                advance = MethodTable.resolve(i2, c1, i3, -2021672125, false, decodeString(start, zero, (byte) (zero | 6)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, advanceArgs);
                        } catch (Throwable e1) {
                            e = e1;
                            break;
                        }
                    }
                    break;
                }
                keyIndex = (keyStep + 49) % 128;
                // Each source char is read at offset + index, so offset + length must stay within
                // the array's 13 chars.
                char encoded = cacheComponentField[offset + index];
                Object[] charArgs;
                Object toLong;
                try {
                    // The char is boxed as an int to match the int parameter of the resolved
                    // conversion.
                    charArgs = new Object[]{(int) encoded};
                    toLong = MethodTable.cached(-1526089898);
                } catch (Throwable e1) {
                    e = e1;
                    break;
                }
                Class<Integer> intType = int.class;
                Long charValue;
                try {
                    if (toLong == null) {
                        int i2 = (byte) KeyEvent.getModifierMetaStateMask() + 53;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        char c3 = (char) (convertQuartSecToDecDegrees > 0.0 ? 1
                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                        int i3 = TextUtils.lastIndexOf("", '0', 0, 0) + 415;
                        byte start = (byte) -1;
                        byte zero = (byte) (start + 1);
                        toLong = MethodTable.resolve(i2, c3, i3, -324080627, false, decodeString(start, zero, (byte) zero), new Class[]{intType});
                    }
                    // The conversion must return a Long; any other result fails the cast and ends
                    // the loop through the shared error path.
                    charValue = (Long) ((Method) toLong).invoke(null, charArgs);
                    charValue.longValue();
                } catch (Throwable e1) {
                    e = e1;
                    break;
                }
                // The position, charKey and the caller's key join the converted char as the four
                // arguments of the mixing method.
                long position = index;
                long seed = ReflectionBridge.charKey;
                long longValue;
                try {
                    Object[] mixArgs = new Object[4];
                    mixArgs[3] = (int) key;
                    mixArgs[2] = seed;
                    mixArgs[1] = position;
                    mixArgs[0] = charValue;
                    Object mix = MethodTable.cached(-1266486408);
                    if (mix == null) {
                        int i2 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 59;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        char c3 = (char) (53177 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        int i3 = (ViewConfiguration.getPressedStateDuration() >> 16) + 1031;
                        byte start = (byte) -1;
                        byte zero = (byte) (start + 1);
                        String s = decodeString(start, zero, (byte) (zero + 5));
                        Class[] types = new Class[4];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        types[3] = intType;
                        mix = MethodTable.resolve(i2, c3, i3, -47863773, false, s, types);
                    }
                    longValue = (Long) ((Method) mix).invoke(null, mixArgs);
                } catch (Throwable e1) {
                    e = e1;
                    break;
                }
                values[index] = longValue;
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = pivotState;
                    advanceArgs[0] = pivotState;
                    Object advance = MethodTable.cached(-824647656);
                    if (advance == null) {
                        int i2 = View.MeasureSpec.getSize(0) + 52;
                        char c3 = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                        int i3 = TextUtils.getOffsetAfter("", 0) + 2453;
                        byte start = (byte) -1;
                        byte zero = (byte) (start + 1);
                        advance = MethodTable.resolve(i2, c3, i3, -2021672125, false, decodeString(start, zero, (byte) (zero | 6)),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    // Only a successful advance continues the loop; every caught failure breaks
                    // out to the cause-unwrapping code.
                    continue;
                } catch (Throwable e1) {
                    e = e1;
                }
                break;
            }
            // An InvocationTargetException carries the invoked method's own exception as its
            // cause, which is rethrown in its place.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Must run before decodeString reads decodeTable; the static initializer calls it first.
     */
    public static void pivot() {
        decodeTable = new byte[]{65, 39, -37, 73};
        decodeSeed = 36;
    }

    // Combines both halves into one long and stores it in the ValueCache map under a decoded key.
    public static void setPivotYN16904(long low, long high) {
        try {
            int i = alignIndex + 107;
            alignedSlotInitialized = i % 128;
            long combined;
            if (i % 2 == 0) {
                combined = low & high << 81;
                PkeAuthenticationClient.class.getField("a").get(null);
            } else {
                // Shifting high into the upper 32 bits and XORing packs both halves, as long as
                // low fits in 32 unsigned bits; for example, low 5 and high 1 give 0x100000005.
                combined = low ^ high << 32;
                PkeAuthenticationClient.class.getField("a").get(null);
            }
            Object instance = ValueCache.class.getField("INSTANCE").get(null);
            alignIndex = (alignedSlotInitialized + 95) % 128;
            Throwable e;
            body: {
                Object valueMap;
                try {
                    // The target map comes from ValueCache's no-argument setPivotYN16904 method,
                    // called on its static INSTANCE.
                    Method method = ValueCache.class.getMethod("setPivotYN16904", null);
                    method.setAccessible(true);
                    valueMap = method.invoke(instance, null);
                } catch (Throwable e1) {
                    e = e1;
                    break body;
                }
                int i1 = Gravity.getAbsoluteGravity(0, 0) + 3;
                char keyChar = (char) (ExpandableListView.getPackedPositionType(0L) + 46971);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int i2 = 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                Object[] keyOut = new Object[1];
                // Gravity.getAbsoluteGravity(0, 0) is 0, and a positive elapsedRealtime makes i2
                // 0, so the key comes from chars 0 to 2 of cacheComponentField.
                decodeChars(i1, keyChar, i2, keyOut);
                String s = (String) keyOut[0];
                try {
                    Object[] valueArgs = {combined};
                    int i3 = TextUtils.indexOf("", "", 0) + 7;
                    float maxVolume = AudioTrack.getMaxVolume();
                    char c1 = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                    int i4 = TextUtils.indexOf("", "", 0) + 3;
                    Object[] longMethodOut = new Object[1];
                    // This slice starts at 3 and spans 7 chars; AudioTrack.getMaxVolume() is 1.0,
                    // so the key char c1 is 0.
                    decodeChars(i3, c1, i4, longMethodOut);
                    // The decoded name must match a static Long method taking one long; its boxed
                    // result becomes the map value.
                    Method method = Long.class.getMethod((String) longMethodOut[0], long.class);
                    method.setAccessible(true);
                    Object boxed = method.invoke(null, valueArgs);
                    Object[] putArgs = new Object[2];
                    putArgs[1] = boxed;
                    putArgs[0] = s;
                    int i5 = 3 - (ViewConfiguration.getScrollBarSize() >> 8);
                    char c2 = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 41140);
                    int i6 = 10 - (ViewConfiguration.getLongPressTimeout() >> 16);
                    Object[] mapMethodOut = new Object[1];
                    // The last slice starts at 10 and spans 3 chars, so the three slices cover all
                    // 13 chars with no overlap.
                    decodeChars(i5, c2, i6, mapMethodOut);
                    // The decoded name is looked up as a Map method taking two Objects and is
                    // invoked with the key string and the boxed value.
                    Method mapMethod = Map.class.getMethod((String) mapMethodOut[0], Object.class, Object.class);
                    mapMethod.setAccessible(true);
                    mapMethod.invoke(valueMap, putArgs);
                    return;
                } catch (Throwable e1) {
                    e = e1;
                }
            }
            // As in decodeChars, a wrapped cause is rethrown instead of the reflective wrapper.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The generic cast lets checked throwables leave without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
