/*
 * Holds a pair of strings and supplies static routines that rebuild text from key tables at run
 * time and store a computed long into ValueCache. decodeString turns keyBytes into method names.
 * decodeChars turns keyChars into strings by calling helper methods that MethodCache looks up by
 * numeric id and resolves on a miss using decodeString names. storeCombinedValue chains three
 * decodeChars calls to name a map key and two reflective methods. The stateGuard fields are shared
 * counters advanced by the static methods and both getters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ObfuscatedStrings {
    /**
     * keyBytes and keySize are set by initTables, which the static block calls before assigning
     * the guards, keyChars and seed.
     */
    public static byte[] keyBytes;
    public static int keySize;
    public static int stateGuardA;
    public static int stateGuardB;
    public static int stateGuardC;
    public static int stateGuardD;
    /**
     * decodeChars indexes this table as keyChars[offset + position], so callers must keep offset +
     * length within its length; an out-of-range index reaches the outer catch and is rethrown.
     */
    public static char[] keyChars;
    /**
     * Passed unchanged as the third argument to every per-character mixing call, so it influences
     * each decoded character.
     */
    public static long seed;

    @NotNull
    public final String first;
    @NotNull
    public final String second;

    static {
        initTables();
        stateGuardA = 0;
        stateGuardB = 1;
        stateGuardC = 0;
        stateGuardD = 1;
        keyChars = new char[]{};
        seed = -3125807901689736426L;
    }

    public ObfuscatedStrings(@NotNull String first, @NotNull String second) {
        this.first = first;
        this.second = second;
    }

    // Builds a string byte by byte, stepping through keyBytes from the given position.
    public static String decodeString(short position, byte length, int base) {
        // The output holds length * 4 + 1 bytes, because the loop writes a byte before checking
        // whether index has reached outLen.
        int outLen = length * 4;
        int keyPosition = position + 4;
        // With length 0 the loop writes only this first byte and returns, so keyBytes is never
        // read and the result depends on base alone.
        int value = base + 110;
        byte[] key = keyBytes;
        byte[] chars = new byte[outLen + 1];
        int index;
        if (key == null) {
            value = keyPosition + -value;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            chars[index] = (byte) value;
            keyPosition++;
            if (index == outLen) {
                // The String(byte[], int) constructor uses the given 0 as every char's high byte,
                // so each char is the unsigned value of one byte, 0 to 255.
                return new String(chars, 0);
            }
            byte keyByte = key[keyPosition];
            index++;
            // Each later byte is the previous one minus the next key byte; since keyPosition
            // advances before the read, reading starts at position + 5.
            value += -keyByte;
        }
    }

    // Decodes characters of keyChars through reflectively resolved helpers; the result goes into out[0].
    public static void decodeChars(int length, char key, int offset, Object[] out) {
        // Two passes run over positions 0 to length - 1: the first fills longs from keyChars
        // through two reflective helpers, the second narrows each long to a char. Both read the
        // position from pivot.index and depend on the helper under id -824647656 to move it
        // forward; each loop ends only when pivot.index reaches length.
        try {
            PivotState pivot = new PivotState();
            long[] longs = new long[length];
            pivot.index = 0;
            stateGuardA = (stateGuardB + 53) % 128;
            Throwable error;
            while (true) {
                int position = pivot.index;
                // Once every position has its long, pivot.index is reset to 0 so the second pass
                // starts again at the first character.
                if (position >= length) {
                    char[] rawCodes = new char[length];
                    pivot.index = 0;
                    while (true) {
                        int charIndex = pivot.index;
                        if (charIndex >= length) {
                            out[0] = new String(rawCodes);
                            return;
                        }
                        int step = stateGuardA + 81;
                        stateGuardB = step % 128;
                        if (step % 2 == 0) {
                            rawCodes[charIndex] = (char) (int) longs[charIndex];
                            try {
                                Object[] args = new Object[2];
                                args[1] = pivot;
                                args[0] = pivot;
                                Object advance = MethodCache.lookup(-824647656);
                                if (advance == null) {
                                    int tableIndex = 52 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    char tableKey = (char) View.resolveSize(0, 0);
                                    int tableOffset = 2453 - TextUtils.getCapsMode("", 0, 0);
                                    byte minusOne = (byte) -1;
                                    byte zero = (byte) (minusOne + 1);
                                    advance = MethodCache.resolve(tableIndex, tableKey, tableOffset, -2021672125, false,
                                            decodeString(minusOne, zero, (byte) (zero | 6)),
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) advance).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break;
                            }
                            throw null;
                        }
                        // Narrowing keeps the low 16 bits of each mixed long as the character
                        // code.
                        rawCodes[charIndex] = (char) (int) longs[charIndex];
                        try {
                            Object[] args = new Object[2];
                            args[1] = pivot;
                            args[0] = pivot;
                            Object advance = MethodCache.lookup(-824647656);
                            if (advance == null) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                // The float's signum is -1, 0 or 1, so the table index handed to
                                // resolve lies between 51 and 53.
                                int tableIndex = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 52;
                                char tableKey = (char) Gravity.getAbsoluteGravity(0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                int tableOffset = 2454 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                byte minusOne = (byte) -1;
                                byte zero = (byte) (minusOne + 1);
                                advance = MethodCache.resolve(tableIndex, tableKey, tableOffset, -2021672125, false,
                                        decodeString(minusOne, zero, (byte) (zero | 6)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                    }
                    break;
                }
                stateGuardA = (stateGuardB + 63) % 128;
                char code = keyChars[offset + position];
                Object[] codeArgs;
                Object codeMethod;
                try {
                    codeArgs = new Object[]{(int) code};
                    // lookup returns null on a miss; the branch below then builds the method
                    // through MethodCache.resolve with a name from decodeString.
                    codeMethod = MethodCache.lookup(-1526089898);
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                Class<Integer> intType = int.class;
                Long mixed;
                try {
                    if (codeMethod == null) {
                        int tableIndex = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 52;
                        char tableKey = (char) Color.alpha(0);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int tableOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 413;
                        byte minusOne = (byte) -1;
                        byte zero = (byte) (minusOne + 1);
                        codeMethod = MethodCache.resolve(tableIndex, tableKey, tableOffset, -324080627, false,
                                decodeString(minusOne, zero, (byte) zero), new Class[]{intType});
                    }
                    // The helper gets the character code as a boxed Integer and must return a
                    // Long; any other return type fails the cast and ends the pass through the
                    // error path.
                    mixed = (Long) ((Method) codeMethod).invoke(null, codeArgs);
                    mixed.longValue();
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                long positionValue = position;
                long seedValue = ObfuscatedStrings.seed;
                long longValue;
                try {
                    // The four arguments are the first helper's Long, the position, seed and the
                    // key char as an int, matching the long, long, long, int parameter types given
                    // to resolve.
                    Object[] mixArgs = new Object[4];
                    mixArgs[3] = (int) key;
                    mixArgs[2] = seedValue;
                    mixArgs[1] = positionValue;
                    mixArgs[0] = mixed;
                    Object mixMethod = MethodCache.lookup(-1266486408);
                    if (mixMethod == null) {
                        int tableIndex = 59 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        char tableKey = (char) (53176 - TextUtils.getOffsetAfter("", 0));
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        int tableOffset = 1032 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                        byte minusOne = (byte) -1;
                        byte zero = (byte) (minusOne + 1);
                        String name = decodeString(minusOne, zero, (byte) (zero + 5));
                        Class[] types = new Class[4];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        types[3] = intType;
                        mixMethod = MethodCache.resolve(tableIndex, tableKey, tableOffset, -47863773, false, name, types);
                    }
                    longValue = (Long) ((Method) mixMethod).invoke(null, mixArgs);
                } catch (Throwable thrown) {
                    error = thrown;
                    break;
                }
                longs[position] = longValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = pivot;
                    args[0] = pivot;
                    Object advance = MethodCache.lookup(-824647656);
                    if (advance == null) {
                        int tableIndex = 52 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        char tableKey = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                        int tableOffset = 2453 - Color.argb(0, 0, 0, 0);
                        byte minusOne = (byte) -1;
                        byte zero = (byte) (minusOne + 1);
                        advance = MethodCache.resolve(tableIndex, tableKey, tableOffset, -2021672125, false,
                                decodeString(minusOne, zero, (byte) (zero | 6)),
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, args);
                    // continue is reached only after a successful advance; any throwable from
                    // lookup, resolve or invoke breaks out of the loop into the error handling
                    // below.
                    continue;
                } catch (Throwable thrown) {
                    error = thrown;
                }
                break;
            }
            // Reflective invoke wraps a target's exception in InvocationTargetException, so the
            // underlying cause is thrown when present and the throwable itself otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Combines both halves into one long and stores it in the shared ValueCache map under a decoded key.
    public static void storeCombinedValue(long low, long high) {
        try {
            stateGuardD = (ObfuscatedStrings.stateGuardC + 13) % 128;
            // Shift binds tighter than XOR, so this is low ^ (high << 32): low 5 and high 1 give
            // 4294967301. A negative low is sign-extended and its set upper bits flip the bits of
            // high.
            long combined = low ^ high << 32;
            StringDecoder.class.getField("").get(null);
            // The reflected INSTANCE becomes the receiver for the map getter below.
            Object cacheInstance = ValueCache.class.getField("INSTANCE").get(null);
            stateGuardD = ((ObfuscatedStrings.stateGuardC = (stateGuardD + 3) % 128) + 49) % 128;
            Throwable error;
            failure:
            {
                Object map;
                try {
                    // The getter is invoked with no parameters, and its result is the target of
                    // the final reflective call.
                    Method mapGetter = ValueCache.class.getMethod("setPivotYN16904", null);
                    mapGetter.setAccessible(true);
                    map = mapGetter.invoke(cacheInstance, null);
                } catch (Throwable thrown) {
                    error = thrown;
                    break failure;
                }
                int keyLength = MotionEvent.axisFromString("") + 4;
                float complexToFloat = TypedValue.complexToFloat(0);
                char keyMask = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                int keyOffset = android.os.Process.getGidForName("") + 1;
                Object[] keyOut = new Object[1];
                // The first decodeChars call produces the key string; its length, mask and offset
                // are derived from platform calls rather than written as literals.
                decodeChars(keyLength, keyMask, keyOffset, keyOut);
                String key = (String) keyOut[0];
                try {
                    Object[] longArgs = {combined};
                    int longNameLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 7;
                    char longNameMask = (char) (16409 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                    int longNameOffset = Color.alpha(0) + 3;
                    Object[] longNameOut = new Object[1];
                    decodeChars(longNameLength, longNameMask, longNameOffset, longNameOut);
                    // The second decoded name selects a static Long method taking one long, which
                    // boxes combined before it is stored.
                    Method longMethod = Long.class.getMethod((String) longNameOut[0], long.class);
                    longMethod.setAccessible(true);
                    Object boxed = longMethod.invoke(null, longArgs);
                    Object[] mapArgs = new Object[2];
                    mapArgs[1] = boxed;
                    mapArgs[0] = key;
                    int mapNameLength = 2 - MotionEvent.axisFromString("");
                    float length = PointF.length(0.0F, 0.0F);
                    char mapNameMask = (char) (30845 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                    int mapNameOffset = 10 - TextUtils.getTrimmedLength("");
                    Object[] mapNameOut = new Object[1];
                    decodeChars(mapNameLength, mapNameMask, mapNameOffset, mapNameOut);
                    // The third decoded name selects a Map method with two Object parameters,
                    // invoked on the map with the key first and the boxed long second.
                    Method mapMethod = Map.class.getMethod((String) mapNameOut[0], Object.class, Object.class);
                    mapMethod.setAccessible(true);
                    mapMethod.invoke(map, mapArgs);
                    return;
                } catch (Throwable thrown) {
                    error = thrown;
                }
            }
            // As in decodeChars, the cause of a reflective wrapper is thrown in preference to the
            // wrapper itself.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs first in the static initializer, so keyBytes is set before any static method of this
     * class can execute.
     */
    public static void initTables() {
        keyBytes = new byte[]{};
        keySize = 100;
    }

    @NotNull
    public final String getFirst() {
        // Only advances stateGuardC from stateGuardD; first is final, so the value returned never
        // changes after construction.
        int guard = ObfuscatedStrings.stateGuardD;
        String value = this.first;
        int step = guard + 117;
        stateGuardC = step % 128;
        if (step % 2 != 0) {
            int fault = 69 / 0;
        }
        return value;
    }

    @NotNull
    public final String getSecond() {
        // Advances stateGuardC and then stateGuardD, so repeated calls keep moving both shared
        // guards.
        int step = stateGuardD + 63;
        int next = step % 128;
        stateGuardC = next;
        if (step % 2 != 0) {
            throw null;
        }
        String value = this.second;
        next += 41;
        stateGuardD = next % 128;
        if (next % 2 == 0) {
            int fault = 91 / 0;
        }
        return value;
    }

    /**
     * Erasure makes the cast to T unchecked, so any throwable, checked or not, is thrown as is;
     * the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
