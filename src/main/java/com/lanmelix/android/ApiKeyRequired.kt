/*
 * An Error subtype whose companion keeps mutable static state used to turn char input into strings
 * and to store a combined long in a shared map. reflectiveCall shifts each input char by an offset
 * and passes it through a member resolved at run time via DexPayloadLoader. It then optionally
 * rotates and reverses the result. invokeLongMethods uses it to obtain a key and two method names,
 * boxes a combined long through java.lang.Long and puts the pair into the map returned from
 * ValueCache's singleton. The counters stateK/L and stateQ/R are rewritten on every call and their
 * parity picks branches, so successive calls are not independent.
 */
package com.lanmelix.android

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.zalmeza.android.fpjs_pro_internal.CharState
import com.zalmeza.android.fpjs_pro_internal.DexPayloadLoader
import com.zalmeza.android.fpjs_pro_internal.FieldHolder
import com.zalmeza.android.fpjs_pro_internal.ValueCache

import java.lang.reflect.Method

public class ApiKeyRequired(eventId: String, errorDescription: String?) : Error(eventId, errorDescription) {

    companion object {
        /**
         * Set by initConstants together with charKeyG through charKeyJ; no method in this class
         * reads these five fields.
         */
        @JvmField
        var seedValue: Long = 0L

        @JvmField
        var charKeyG: Char = '\u0000'

        @JvmField
        var charKeyH: Char = '\u0000'

        @JvmField
        var charKeyI: Char = '\u0000'

        @JvmField
        var charKeyJ: Char = '\u0000'

        /**
         * initKeyBytesO sets this to an empty array with offset 45; decodeString reads keyBytesS,
         * not this one.
         */
        @JvmField
        var keyBytesO: ByteArray? = null

        @JvmField
        var keyOffsetO: Int = 0

        /**
         * The table decodeString adds from. initKeyBytesS leaves it empty, so only single-char
         * decodes (lengthSeed 0) avoid indexing into it.
         */
        @JvmField
        var keyBytesS: ByteArray? = null

        @JvmField
        var keyOffsetS: Int = 0

        /**
         * reflectiveCall writes stateQ and stateR on each call and once per char. The parity of
         * stateR + 101 and stateR + 67 selects its branches.
         */
        @JvmField
        var stateQ: Int = 0

        @JvmField
        var stateR: Int = 0

        /**
         * Only the static initializer writes stateM and stateN; it ends with stateM at 42.
         */
        @JvmField
        var stateM: Int = 0

        @JvmField
        var stateN: Int = 0

        /**
         * invokeLongMethods reads stateK and writes stateL; with stateK at its initial 0 the sums
         * it tests are 107, 45 and 51.
         */
        @JvmField
        var stateK: Int = 0

        @JvmField
        var stateL: Int = 0

        /**
         * Passed as the second int to the per-char member in reflectiveCall.
         */
        @JvmField
        var hashSeed: Int = 0

        /**
         * The last line needs stateN already set to 1, giving stateM = (1 + 41) % 128 = 42.
         */
        init {
            initKeyBytesS()
            stateQ = 0
            stateR = 1
            initKeyBytesO()
            stateM = 0
            stateN = 1
            stateK = 0
            stateL = 1
            initConstants()
            hashSeed = -1734543433
            stateM = (stateN + 41) % 128
        }

        @JvmStatic
        fun initConstants() {
            seedValue = -7071604893260524445L
            charKeyG = '\u328b'
            charKeyH = '\u7ae9'
            charKeyI = '\ud69a'
            charKeyJ = '\uffc6'
        }

        @JvmStatic
        fun initKeyBytesS() {
            keyBytesS = byteArrayOf()
            keyOffsetS = 81
        }

        /**
         * Builds a string from a running sum over [keyBytesS]; each byte becomes one char
         * with a zero high byte.
         */
        @JvmStatic
        fun decodeString(lengthSeed: Short, base: Byte, positionSeed: Short): String {
            val table = keyBytesS
            var position = 4 - positionSeed * 4
            // With lengthSeed 0 the array has one slot and last is 0. The loop writes base + 98
            // once and returns without touching the table, so base 0 gives code 98 and base 3
            // gives 101.
            val scaled = lengthSeed * 4
            var value = base + 98
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // When the table is null, the first value is position + last instead of base + 98.
            if (table == null) {
                index = 0
                value = position + last
                position++
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is masked to 0..255, so a byte of -1 becomes char code 255 rather
                    // than a sign-extended value.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += table!![position]
                position++
            }
        }

        @JvmStatic
        fun initKeyBytesO() {
            keyBytesO = byteArrayOf()
            keyOffsetO = 45
        }

        /**
         * Combines two longs into one value and stores it, boxed, in the map held by [ValueCache].
         */
        @JvmStatic
        fun invokeLongMethods(low: Long, high: Long) {
            // The parity of stateK + 107 picks how the two longs are combined, and the sum mod 128
            // is kept in stateL.
            val counter = stateK + 107
            stateL = counter % 128
            val combined: Long
            if (counter % 2 == 0) {
                // Long shift counts use only their low six bits, so shr 90 shifts by 26.
                combined = (high shr 90) * low
                FieldHolder::class.java.getField("").get(null)
            } else {
                // For example, low 5 and high 1 give 5 xor 4294967296 = 4294967301; shl 32
                // discards the upper 32 bits of high.
                combined = low xor (high shl 32)
                FieldHolder::class.java.getField("").get(null)
            }
            // INSTANCE is the static field Kotlin generates for an object declaration, so this
            // fetches ValueCache's singleton.
            val cache = ValueCache::class.java.getField("INSTANCE").get(null)
            stateL = (stateK + 45) % 128
            // The getter's result becomes the receiver of the reflective put further down.
            val values = try {
                val getter = ValueCache::class.java.getMethod("setPivotYN16904")
                getter.isAccessible = true
                getter.invoke(cache)
            } catch (error: Throwable) {
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }
            // For zero input these platform calls return 0, so the key is decoded with length 3,
            // offset 231 and rotation 2.
            val keyLength = 3 - View.MeasureSpec.getMode(0)
            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val keyOffset = (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 231
            val keyRotation = Color.red(0) + 2
            val keyResult = arrayOfNulls<Any>(1)
            reflectiveCall(true, "", keyLength, keyOffset, keyRotation, keyResult)
            val key = keyResult[0] as String
            try {
                val params = arrayOf<Any?>(combined)
                // lastIndexOf on an empty string, getBitsPerPixel of format 0 and getGidForName of
                // an unknown name each give -1. This name therefore uses length 7, offset 283 and
                // rotation 6.
                val valueOfLength = TextUtils.lastIndexOf("", '0') + 8
                val valueOfOffset = ImageFormat.getBitsPerPixel(0) + 284
                val valueOfRotation = Process.getGidForName("") + 7
                val valueOfResult = arrayOfNulls<Any>(1)
                reflectiveCall(false, "", valueOfLength, valueOfOffset, valueOfRotation, valueOfResult)
                // The decoded name is looked up as a public static method of java.lang.Long taking
                // a primitive long, and is applied to combined to get a boxed Long.
                val valueOfMethod = Long::class.javaObjectType.getMethod(valueOfResult[0] as String, Long::class.java)
                valueOfMethod.isAccessible = true
                val boxedValue = valueOfMethod.invoke(null, *params)
                // Slot 0 holds the key and slot 1 the boxed value, matching the two Object
                // parameters of the looked-up method.
                val putArgs = arrayOfNulls<Any>(2)
                putArgs[1] = boxedValue
                putArgs[0] = key
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // complexToFraction, getAbsoluteGravity and Color.green all yield 0 here, giving
                // length 3, offset 295 and rotation 3.
                val putLength = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 3
                val putOffset = 295 - Gravity.getAbsoluteGravity(0, 0)
                val putRotation = 3 - Color.green(0)
                val putResult = arrayOfNulls<Any>(1)
                reflectiveCall(true, "", putLength, putOffset, putRotation, putResult)
                // The name is resolved on the Map interface with two Object parameters and invoked
                // on the getter's result.
                val putMethod = Map::class.java.getMethod(putResult[0] as String, Any::class.java, Any::class.java)
                putMethod.isAccessible = true
                putMethod.invoke(values, *putArgs)
            } catch (error: Throwable) {
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }
            // An even stateK + 51 throws NullPointerException after the value is already stored.
            // With stateK 0 the sum is 51, so the call returns normally.
            val finalCounter = stateK + 51
            stateL = finalCounter % 128
            if (finalCounter % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Decodes [name] into a string of [length] chars, shifted by [offset], rotated by [rotation]
         * and optionally reversed; the result is written to the first slot of [out].
         */
        @JvmStatic
        fun reflectiveCall(
            obfuscate: Boolean,
            name: String?,
            length: Int,
            offset: Int,
            rotation: Int,
            out: Array<Any?>
        ) {
            val charArray: CharArray?
            if (name != null) {
                // With stateR at its initial 1 the sum is 102, which is even, so the name is
                // accepted. An odd sum throws NullPointerException before any decoding.
                val counter = stateR + 101
                stateQ = counter % 128
                if (counter % 2 != 0) {
                    name.toCharArray()
                    throw NullPointerException()
                }
                charArray = name.toCharArray()
            } else {
                charArray = null
            }
            // CharState carries index, current and shift between this loop and the run-time
            // member. Nothing here increments index, so each loop ends only if the member invoked
            // with (state, state) advances it.
            val state = CharState()
            // Each index below length reads name[index], so name needs at least length chars; a
            // null name works only with length 0.
            var chars = CharArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= length) {
                    // This rotates left by rotation, so length 5 and rotation 2 turn abcde into
                    // cdeab. A rotation above length makes arraycopy throw, and 0 or less skips
                    // the step.
                    if (rotation > 0) {
                        state.shift = rotation
                        val tmpChars = CharArray(length)
                        System.arraycopy(chars, 0, tmpChars, 0, length)
                        System.arraycopy(tmpChars, 0, chars, length - state.shift, state.shift)
                        System.arraycopy(
                            tmpChars,
                            state.shift,
                            chars,
                            0,
                            length - state.shift
                        )
                    }
                    // Reverses the rotated chars, so cdeab becomes baedc. The parity of stateR +
                    // 67 chooses the branch for each position.
                    if (obfuscate) {
                        val tmpChars = CharArray(length)
                        state.index = 0
                        while (true) {
                            val position = state.index
                            if (position >= length) {
                                chars = tmpChars
                                break
                            }
                            val counter = stateR + 67
                            stateQ = counter % 128
                            if (counter % 2 != 0) {
                                tmpChars[position] = chars[(length shl position) - 1]
                                try {
                                    // The member is looked up by id first, and only a null result
                                    // makes it resolve from the computed arguments.
                                    // complexToFloat(0), getTrimmedLength("") and getMirror('0')
                                    // give 0, 0 and 48, so those arguments are 52, char 0 and
                                    // 2453.
                                    var method = DexPayloadLoader.getCachedMethod(-342500858)
                                    if (method == null) {
                                        val floatValue = TypedValue.complexToFloat(0)
                                        val memberLength =
                                            (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) + 52
                                        val memberChar = TextUtils.getTrimmedLength("").toChar()
                                        val memberOffset = AndroidCharacter.getMirror('0').code + 2405
                                        val base: Byte = 0
                                        method = DexPayloadLoader.getReflectiveMember(
                                            memberLength,
                                            memberChar,
                                            memberOffset,
                                            -1573748387,
                                            false,
                                            decodeString(base.toShort(), base, base.toShort()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, state, state)
                                } catch (error: Throwable) {
                                    val cause = error.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw error
                                }
                            } else {
                                // Position 0 takes the last char, position 1 the one before it,
                                // and so on.
                                tmpChars[position] = chars[length - position - 1]
                                try {
                                    var method = DexPayloadLoader.getCachedMethod(-342500858)
                                    if (method == null) {
                                        // indexOf on an empty string and getGidForName of an
                                        // unknown name both give -1, so the length is 52 and the
                                        // char is 0, as in the other branch.
                                        val memberLength = TextUtils.indexOf("", '0', 0, 0) + 53
                                        val memberChar = (-1 - Process.getGidForName("")).toChar()
                                        val memberOffset = (ViewConfiguration.getTapTimeout() shr 16) + 2453
                                        val base: Byte = 0
                                        method = DexPayloadLoader.getReflectiveMember(
                                            memberLength,
                                            memberChar,
                                            memberOffset,
                                            -1573748387,
                                            false,
                                            decodeString(base.toShort(), base, base.toShort()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                        )
                                    }
                                    (method as Method).invoke(null, state, state)
                                } catch (error: Throwable) {
                                    val cause = error.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw error
                                }
                            }
                        }
                    }
                    // The result goes back through out[0] because the function itself returns
                    // Unit.
                    out[0] = String(chars)
                    return
                }
                // stateR is refreshed from stateQ before each char and feeds the parity checks in
                // the reverse step.
                stateR = (stateQ + 121) % 128
                state.current = charArray!![index]
                // Adds offset to the input code, so offset 231 and code 10 give 241. toChar keeps
                // only the low 16 bits of larger sums.
                val current = (offset + state.current.code).toChar()
                chars[index] = current
                val seed = hashSeed
                val decoded = try {
                    var method = DexPayloadLoader.getCachedMethod(279977825)
                    if (method == null) {
                        // start is 3, so decodeString gets base 3 and seed 0 and yields one char
                        // of code 101. lastIndexOf on an empty string adds -1 to 980.
                        val memberLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 52
                        val memberChar = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        val memberOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 980
                        val base: Byte = 0
                        val start = (base + 3).toByte()
                        method = DexPayloadLoader.getReflectiveMember(
                            memberLength,
                            memberChar,
                            memberOffset,
                            1494697018,
                            false,
                            decodeString(base.toShort(), start, (start - 3).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, current.code, seed) as Char
                } catch (error: Throwable) {
                    val cause = error.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw error
                }
                // The member receives the shifted code and hashSeed, and its Char result replaces
                // the shifted char.
                chars[index] = decoded
                // Runs after every char with the shared state; the loop depends on this call to
                // move state.index forward.
                try {
                    var method = DexPayloadLoader.getCachedMethod(-342500858)
                    if (method == null) {
                        // getOffsetBefore with offset 0 returns 0, so the length is 52 as in the
                        // other lookups of this member.
                        val memberLength = TextUtils.getOffsetBefore("", 0) + 52
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val memberChar =
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                        // Uptime in nanoseconds is positive on a running device, so the offset
                        // works out to 2453.
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val memberOffset = 2454 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
                        val base: Byte = 0
                        method = DexPayloadLoader.getReflectiveMember(
                            memberLength,
                            memberChar,
                            memberOffset,
                            -1573748387,
                            false,
                            decodeString(base.toShort(), base, base.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    val cause = error.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw error
                }
            }
        }
    }
}
