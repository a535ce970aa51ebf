/*
 * Holds two encoded tables and decodes text from them. decodeString builds a byte string by
 * running sums over encodedBytes, and decodeText maps encodedChars and keyChar through methods
 * loaded by reflection, then decodes chars pair by pair against the mapped table. decodeString
 * supplies a one-char name to MethodCache.load whenever MethodCache.lookup has nothing for an id.
 * The init block fills the tables and byteBase, which both decoders read. recordPrimary and
 * recordValue combine two longs, pass the result through a java.lang.Long method and put it in the
 * map ValueCache exposes, with every name decoded by decodeText.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object StringDecoder {

    // Encoded tables
    var encodedChars: CharArray? = null
    /**
     * decodeString reads this as a table of deltas, starting at an index derived from its
     * bytesSize argument.
     */
    var encodedBytes: ByteArray? = null
    /**
     * This is mapped through the same int-to-char method as the char table, and the code of the
     * result becomes the column count behind all row and column arithmetic in decodeText.
     */
    var keyChar: Char = '\u0000'

    // Decoding state
    var byteBase: Int = 0
    /**
     * Every update keeps phaseA and phaseB below 128. Only the parity of phaseA + 13 affects
     * output, by choosing how decodeText handles two equal chars.
     */
    var phaseA: Int = 0
    var phaseB: Int = 0

    // Counters updated alongside the decoding
    var tempA = 0
    var seedA = 0
    /**
     * tempA and tempB are only updated modulo 128 in recordPrimary and recordValue, where tempA +
     * 25 picks recordValue's shift. seedA and seedB are set only in init.
     */
    var tempB = 0
    var seedB = 0

    /**
     * initBytes sets byteBase to 3 before any decoding can read it, and seedB ends as (0 + 15) %
     * 128 = 15.
     */
    init {
        byteBase = 0
        initBytes()
        phaseA = 0
        phaseB = 1
        tempA = 0
        tempB = 1
        seedA = 0
        seedB = 1
        initChars()
        seedB = (seedA + 15) % 128
    }

    fun initBytes() {
        val rawBytes = ByteArray(0)
        encodedBytes = rawBytes
        // With byteBase 3, decodeText's three name lookups use start values 1, 2 and 0.
        byteBase = 3
    }

    fun initChars() {
        val rawChars = CharArray(0)
        encodedChars = rawChars
        keyChar = '⏺'
    }

    /**
     * Builds a string from the byte table: each next char is the previous one plus the next table byte.
     */
    fun decodeString(shortsSize: Short, bytesSize: Int, offset: Byte): String {
        // Reading starts at table index bytesSize * 4 + 4, and the output has 1 - offset * 4
        // bytes, so a negative offset gives a longer string: offset -2 gives 9 bytes built from 8
        // table deltas.
        var tableIndex = bytesSize * 4 + 4
        val scaledLength = offset * 4
        val table = encodedBytes
        // The first byte is shortsSize + 119 truncated by toByte, and each later byte adds one
        // more delta, so the running sum can wrap within a byte.
        var current = shortsSize + 119
        val bytes = ByteArray(1 - scaledLength)
        val last = 0 - scaledLength
        var position = 0
        // Taken only when encodedBytes is null: the start index moves by one, and the first value
        // is offset by last.
        if (table == null) {
            tableIndex++
            current = last + current
        }
        // In every call from decodeText the count is 0, so scaledLength and last are 0. The array
        // holds one byte, and the loop returns at position 0 without reading the table.
        while (true) {
            bytes[position] = current.toByte()
            if (position == last) {
                // ISO_8859_1 maps each byte to exactly one char, so the string is as long as the
                // byte array.
                return String(bytes, Charsets.ISO_8859_1)
            }
            position++
            val delta = table!![tableIndex]
            tableIndex++
            current += delta
        }
    }

    /**
     * Decodes [encoded] pair by pair against the char table and stores the text in result[0].
     */
    fun decodeText(shift: Byte, length: Int, encoded: String?, result: Array<Any?>) {
        // When length is above 0, encoded must be non-null and hold at least length chars, because
        // source is indexed up to length - 1.
        val source = encoded?.toCharArray()
        val state = CipherState()
        var alphabet = encodedChars
        val intType = Int::class.java
        // When the char table exists, each char is replaced by the result of the method cached
        // under 170408961, called statically with the char code. Pairs index into this mapped
        // copy, not into encodedChars.
        if (alphabet != null) {
            phaseA = (phaseB + 37) % 128
            val size = alphabet.size
            val converted = CharArray(size)
            for (index in 0 until size) {
                val symbol = alphabet[index]
                val mapped = try {
                    val args = arrayOf<Any?>(symbol.code)
                    // On a cache hit the load is skipped. Only on a miss are the platform values
                    // below computed and passed to MethodCache.load with a name from decodeString.
                    var method: Any? = MethodCache.lookup(170408961)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val first = 53 - timeout.compareTo(0L)
                        val second = TextUtils.getOffsetAfter("", 0).toChar()
                        val third = KeyEvent.keyCodeFromString("") + 2607
                        val start = (byteBase - 2).toByte()
                        val count = (start - 1).toByte()
                        method = MethodCache.load(
                            first, second, third, 1133471578, false,
                            decodeString(start.toShort(), count.toInt(), count),
                            arrayOf<Class<*>>(intType)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // InvocationTargetException wraps whatever the invoked method threw, so its
                    // cause is rethrown. Failures with no cause are rethrown as they are.
                    throw e.cause ?: e
                }
                converted[index] = mapped
            }
            alphabet = converted
        }
        val key = keyChar
        // keyChar is run through the same method as the table chars, and the resulting char code
        // is used as the column count.
        val columns = try {
            val args = arrayOf<Any?>(key.code)
            var method: Any? = MethodCache.lookup(170408961)
            if (method == null) {
                val realtime = SystemClock.elapsedRealtimeNanos()
                val first = realtime.compareTo(0L) + 51
                val second = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                val third = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2607
                val start = (byteBase - 2).toByte()
                val count = (start - 1).toByte()
                method = MethodCache.load(
                    first, second, third, 1133471578, false,
                    decodeString(start.toShort(), count.toInt(), count),
                    arrayOf<Class<*>>(intType)
                )
            }
            ((method as Method).invoke(null, *args) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Pairs fill decoded from index 0. With an odd length, the last char belongs to no pair
        // and is only shifted down by shift; for example, length 5 gives pairs at 0 and 2 and a
        // lone char at 4.
        val decoded = CharArray(length)
        val pairsEnd: Int
        if (length % 2 != 0) {
            pairsEnd = length - 1
            decoded[pairsEnd] = (source!![pairsEnd].code - shift).toChar()
        } else {
            pairsEnd = length
        }
        // Length 1 gives pairsEnd 0, so no pair is read.
        if (pairsEnd > 1) {
            phaseA = (phaseB + 121) % 128
            state.index = 0
            while (true) {
                var position = state.index
                if (position >= pairsEnd) {
                    break
                }
                val first = source!![position]
                state.firstChar = first
                val second = source[position + 1]
                state.secondChar = second
                // Equal chars skip the table entirely. With an odd phaseA + 13, both chars are
                // simply shifted down by shift.
                if (first == second) {
                    val counter = phaseA + 13
                    phaseB = counter % 128
                    if (counter % 2 == 0) {
                        decoded[position] = (first.code shr shift.toInt()).toChar()
                        decoded[position] = (second.code % shift).toChar()
                    } else {
                        decoded[position] = (first.code - shift).toChar()
                        position++
                        decoded[position] = (second.code - shift).toChar()
                    }
                } else {
                    // This method gets state and columns, and its return value is compared with
                    // state.secondColumn. This method reads the row and column fields of state
                    // only after the call and never sets them before it.
                    val columnMatch = try {
                        val args = arrayOf<Any?>(
                            state, state, columns, state, state, columns, state,
                            state, columns, state, state, columns, state
                        )
                        var method: Any? = MethodCache.lookup(-198849954)
                        if (method == null) {
                            val firstArg = 63 - ((Process.getThreadPriority(0) + 20) shr 6)
                            val secondArg = Color.red(0).toChar()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val thirdArg = 1294 - threadTime.compareTo(-1L)
                            val start = (byteBase - 1).toByte()
                            val count = (start - 2).toByte()
                            method = MethodCache.load(
                                firstArg, secondArg, thirdArg, -1115516667, false,
                                decodeString(start.toShort(), count.toInt(), count),
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                                    intType, Any::class.java, Any::class.java, intType, Any::class.java,
                                    Any::class.java, intType, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val secondColumn = state.secondColumn
                    if (columnMatch == secondColumn) {
                        // On a match, the first output char comes from the index returned by the
                        // method under 1134463638. The second comes from secondRow * columns +
                        // secondColumn; with 5 columns, row 2 and column 3 give index 13.
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, columns, columns, state, state,
                                columns, columns, state, columns, state
                            )
                            var method: Any? = MethodCache.lookup(1134463638)
                            if (method == null) {
                                val firstArg = 51 - Color.red(0)
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val secondArg = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                                val thirdArg = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1785
                                val start = (byteBase - 3).toByte()
                                val count = start
                                method = MethodCache.load(
                                    firstArg, secondArg, thirdArg, 171561421, false,
                                    decodeString(start.toShort(), count.toInt(), count),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                        Any::class.java, intType, intType, Any::class.java, intType,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * columns + state.secondColumn
                        val target = state.index
                        decoded[target] = alphabet!![firstIndex]
                        decoded[target + 1] = alphabet[secondIndex]
                    } else {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        // In the same row, both columns step one place to the left with wraparound
                        // and are stored back into state; with 5 columns, column 0 becomes (0 + 5
                        // - 1) % 5 = 4.
                        if (firstRow == secondRow) {
                            phaseA = (phaseB + 67) % 128
                            val shiftedFirst = (state.firstColumn + columns - 1) % columns
                            state.firstColumn = shiftedFirst
                            val shiftedSecond = (secondColumn + columns - 1) % columns
                            state.secondColumn = shiftedSecond
                            val target = state.index
                            decoded[target] = alphabet!![firstRow * columns + shiftedFirst]
                            decoded[target + 1] = alphabet[secondRow * columns + shiftedSecond]
                        } else {
                            // When the rows differ, the two columns are swapped and each char
                            // keeps its own row.
                            val secondIndex = secondRow * columns + state.firstColumn
                            val target = state.index
                            decoded[target] = alphabet!![firstRow * columns + secondColumn]
                            decoded[target + 1] = alphabet[secondIndex]
                        }
                    }
                }
                // Stepping by two keeps index on the start of a pair, so the loop stops once index
                // reaches pairsEnd.
                state.index += 2
            }
        }
        // As a last step, every char, including a lone odd one, is XORed with the same constant.
        for (index in 0 until length) {
            decoded[index] = (decoded[index].code xor 0x359a).toChar()
        }
        // The caller reads the text back from result[0], so result needs at least one slot.
        result[0] = String(decoded)
    }

    /**
     * Stores the combined value in the [ValueCache] map under a decoded key.
     */
    private fun recordPrimary(low: Long, high: Long) {
        // high moves into the upper 32 bits and is XORed with low; low 5 and high 1 give
        // 0x100000005. Any bits of low above 31 mix with high's bits.
        val combinedVal = low xor (high shl 32)
        // The map is reached by reflection: ValueCache's INSTANCE field gives the object, and
        // setPivotYN16904 on it returns the live map that receives the entry.
        val inMemoryCache = ValueCache::class.java.getField("INSTANCE").get(null)
        tempA = (tempB + 111) % 128
        val internalCache = try {
            val method = ValueCache::class.java.getMethod("setPivotYN16904")
            method.isAccessible = true
            method.invoke(inMemoryCache)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The key, the converter name and the map method name are each decoded by decodeText with
        // their own shift and length, built from platform calls on zero or empty arguments.
        val keyShift = (72 - ExpandableListView.getPackedPositionGroup(0L)).toByte()
        val keyLength = Drawable.resolveOpacity(0, 0) + 3
        val keyName = arrayOfNulls<Any>(1)
        decodeText(keyShift, keyLength, "", keyName)
        val funName = keyName[0] as String
        try {
            val args = arrayOf<Any?>(combinedVal)
            val converterShift = (KeyEvent.getDeadChar(0, 0) + 28).toByte()
            val cpuTime = Process.getElapsedCpuTime()
            val converterLength = 8 - cpuTime.compareTo(0L)
            val converterName = arrayOfNulls<Any>(1)
            decodeText(converterShift, converterLength, "", converterName)
            // The converter is a static java.lang.Long method taking a primitive long, called with
            // combinedVal; whatever it returns becomes the stored value.
            val decodeMethod = Long::class.javaObjectType.getMethod(converterName[0] as String, Long::class.java)
            decodeMethod.isAccessible = true
            val funResult = decodeMethod.invoke(null, *args)
            val entry = arrayOf<Any?>(funName, funResult)
            val putShift = (58 - AndroidCharacter.getMirror('0').code).toByte()
            val putLength = 3 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val helperFunNameStr = arrayOfNulls<Any>(1)
            decodeText(putShift, putLength, "", helperFunNameStr)
            // The map method is looked up on Map with two Object parameters and invoked on the
            // live map with the key and the converted value.
            val helperFunName = Map::class.java.getMethod(helperFunNameStr[0] as String, Any::class.java, Any::class.java)
            helperFunName.isAccessible = true
            helperFunName.invoke(internalCache, *entry)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Stores the combined value in the [ValueCache] map under a decoded key.
     */
    private fun recordValue(low: Long, high: Long) {
        // Unlike recordPrimary, the shift here depends on tempA. With tempA 0, counter is 25,
        // which is odd, so high moves by 32 and tempB becomes 25; an even counter shifts by 29
        // instead.
        val counter = tempA + 25
        tempB = counter % 128
        val combinedVal = low xor (high shl (if (counter % 2 == 0) 29 else 32))
        val inMemoryCache = ValueCache::class.java.getField("INSTANCE").get(null)
        val internalCache = try {
            val method = ValueCache::class.java.getMethod("setPivotYN16904")
            method.isAccessible = true
            method.invoke(inMemoryCache)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The key is decoded with a different shift from recordPrimary's, so the two methods can
        // store under different keys.
        val keyShift = (ExpandableListView.getPackedPositionGroup(0L) + 116).toByte()
        val keyLength = TextUtils.indexOf("", "", 0, 0) + 3
        val keyName = arrayOfNulls<Any>(1)
        decodeText(keyShift, keyLength, "", keyName)
        val funName = keyName[0] as String
        try {
            val args = arrayOf<Any?>(combinedVal)
            val converterShift = (27 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val converterLength = 8 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
            val combinedValStr = arrayOfNulls<Any>(1)
            decodeText(converterShift, converterLength, "", combinedValStr)
            val decodeMethod = Long::class.javaObjectType.getMethod(combinedValStr[0] as String, Long::class.java)
            decodeMethod.isAccessible = true
            val funResult = decodeMethod.invoke(null, *args)
            val entry = arrayOf<Any?>(funName, funResult)
            val putShift = (10 - TextUtils.getTrimmedLength("")).toByte()
            val putLength = View.resolveSize(0, 0) + 3
            val helperFunNameStr = arrayOfNulls<Any>(1)
            decodeText(putShift, putLength, "", helperFunNameStr)
            val helperFunName = Map::class.java.getMethod(helperFunNameStr[0] as String, Any::class.java, Any::class.java)
            helperFunName.isAccessible = true
            helperFunName.invoke(internalCache, *entry)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // With tempB at 25, this sets tempA to 66, so the next call's counter is 91.
        tempA = (tempB + 41) % 128
    }
}
