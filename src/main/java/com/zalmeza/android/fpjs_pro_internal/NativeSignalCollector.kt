/*
 * Collects one value per signal name. collectValues passes a lambda to a Method from
 * ReflectionCache and returns that call's Outcome. The lambda calls runCollection, which calls
 * dispatch. dispatch picks readNativeValues or resolveSignals from an arithmetic test on its key
 * arguments. readNativeValues calls dispatch again, treats the result as the name list and passes
 * it to SignalSource.component9. resolveSignals returns the instance's lazy signals list, which
 * collectAllSignals fills once from SignalType texts. Several methods rewrite the shared companion
 * counters cursor and seed modulo 128, and some throw when a derived counter has the wrong parity.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Holds the SignalSource used to read values and a list of signal names that is built on demand.
 * collectValues reads one value per name through that collector.
 */
class NativeSignalCollector(@JvmField val collector: SignalSource) {

    /**
     * Built by collectAllSignals on the first read of value, and reused on every later read.
     * Kotlin's default lazy mode is synchronized, so concurrent first reads still compute the list
     * only once.
     */
    @JvmField
    val signals: Lazy<List<String>> = lazy { collectAllSignals() }

    // Runs the collection through a reflectively resolved helper and unwraps invocation errors.
    @Suppress("UNCHECKED_CAST")
    fun collectValues(): Outcome<List<String>, Throwable> {
        // Adds 25 to seed and keeps the result in 0..127. With seed at 1, cursor becomes 26.
        cursor = (seed + 25) % 128
        // Captures this instance. runCollection runs only if the reflected method invokes this
        // Function0.
        val block: () -> List<String> = { runCollection(this) }
        val result: Outcome<List<String>, Throwable>
        try {
            // Slot order must match the parameter types given to resolve: long, Function0, int,
            // Object.
            val args = arrayOfNulls<Any>(4)
            args[3] = null
            args[2] = 1
            args[1] = block
            args[0] = 0L
            // A cached Method is used when present; otherwise resolve looks the method up with the
            // listed parameter types.
            val cached = ReflectionCache.cached(-1871112761)
            // Invoking with a null receiver means the Method must be static. The unchecked cast to
            // Outcome fails with ClassCastException if the method returns another type.
            result = ((cached ?: ReflectionCache.resolve(
                (-1 - TextUtils.indexOf("", '0')).toChar(),
                50 - KeyEvent.getModifierMetaStateMask().toByte(),
                (ViewConfiguration.getEdgeSlop() shr 16) + 521,
                500812685,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>?>(
                    Long::class.javaPrimitiveType,
                    Function0::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
            )) as Method).invoke(null, *args) as Outcome<List<String>, Throwable>
        } catch (e: Throwable) {
            // Reflection wraps errors thrown inside the invoked method in an
            // InvocationTargetException. Rethrowing its cause surfaces the original error, such as
            // FpjsException from readNativeValues. A Throwable with no cause is rethrown
            // unchanged.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        // Reached only when the reflected call returned normally.
        cursor = (seed + 125) % 128
        return result
    }

    companion object {
        /**
         * Shared by all instances and updated without synchronization. Every update takes a
         * non-negative sum modulo 128, so the value stays within 0..127.
         */
        @JvmField
        var cursor = 0

        /**
         * Starts at 1. Its parity decides whether resolveSignals and readNativeValues throw.
         */
        @JvmField
        var seed = 1

        // Selects readNativeValues or resolveSignals from the given arguments.
        @JvmStatic
        fun dispatch(
            key: Int,
            noiseFirst: Int,
            noiseSecond: Int,
            noiseThird: Int,
            noiseFourth: Int,
            keyComplement: Int,
            args: Array<Any?>
        ): Any? {
            // The intermediate values are bitwise mixes of key, keyComplement and noiseThird. All
            // Int arithmetic below wraps on overflow, so the test depends on exact 32-bit values.
            val notKey = key.inv()
            val notThird = noiseThird.inv()
            val keyOnly = (notKey or keyComplement).inv()
            val notComplement = keyComplement.inv()
            val keyOrNotComplement = notComplement or key
            val thirdMasked = (noiseThird or keyOrNotComplement).inv()
            val combined = (notKey or notThird).inv() or keyOnly or thirdMasked
            val combinedAlt = thirdMasked or (notKey or notComplement or notThird).inv()
            val keyMix = keyOrNotComplement.inv() or keyOnly
            // Multiplies two of the noise values by constants; the sum and its square wrap as
            // 32-bit Ints.
            val linear = key + keyComplement + noiseSecond + -573665793 * noiseFirst + -1595597844 * noiseFourth
            val linearSquared = linear * linear
            val checksum = key * 2143800573 - 1595758 + keyComplement * 2143800249 + combined * -324 +
                combinedAlt * 324 + keyMix * 162 + noiseSecond * 2143800411 +
                noiseFirst * 1405922725 + noiseFourth * -1943733020 + linearSquared * 1827733504
            // A result other than 1 sends args to readNativeValues; exactly 1 sends them to
            // resolveSignals. Both targets require args[0] to be a NativeSignalCollector.
            if (-1787860089 * key + 959184896 + 1033409659 * keyComplement + -1473697548 * combined +
                1473697548 * combinedAlt + -1410634874 * keyMix + -377225216 * noiseSecond +
                1316749312 * noiseFirst + 833617920 * noiseFourth + 497221632 * linearSquared +
                checksum * checksum * -911933440 != 1
            ) {
                return readNativeValues(args)
            }
            return resolveSignals(args)
        }

        @JvmStatic
        fun resolveSignals(args: Array<Any?>): Any? {
            // A value of any other type throws ClassCastException here.
            val owner = args[0] as NativeSignalCollector
            val seedValue = seed
            // The xor-plus-shifted-and form equals seed + 0x63. With seed at 1, cursor becomes
            // 100.
            cursor = ((seedValue xor 0x63) + ((seedValue and 0x63) shl 1)) % 128
            val value = owner.signals.value
            val seedNow = seed
            // The and-plus-or form equals seed + 123. The sum is odd exactly when seed is even,
            // and then the division by zero throws ArithmeticException before value is returned.
            // With seed at 1, the sum is 124 and the list is returned.
            val sum = (seedNow and 0x7b) + (seedNow or 0x7b)
            cursor = sum % 128
            if (sum % 2 != 0) {
                val crash = 70 / 0
            }
            return value
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun readNativeValues(args: Array<Any?>): Any? {
            val owner = args[0] as NativeSignalCollector
            val cursorValue = cursor
            // The and-plus-or form equals cursor + 19. With cursor at 26, seed becomes 45.
            seed = ((cursorValue and 0x13) + (cursorValue or 0x13)) % 128
            val collector = owner.collector
            val dispatchArgs = arrayOf<Any?>(owner)
            val third = NoiseSource.nextInt()
            val second = NoiseSource.nextInt()
            // Calls dispatch again with different keys and casts the result to the list of names.
            // A non-list result throws ClassCastException.
            val signalNames = dispatch(
                1616690215, NoiseSource.nextInt(), second, third, NoiseSource.nextInt(), -1616690214, dispatchArgs
            ) as List<String>
            // Checked only after the names are obtained and before any value is read.
            if (!SignalSource.checkAvailable()) {
                throw FpjsException()
            }
            // A null result from component9 becomes a NullPointerException here.
            val values = collector.component9(signalNames)!!
            // Overwrites the seed set at the start of this method. next is even exactly when
            // cursor is odd, and then NullPointerException is thrown instead of returning the
            // values.
            val next = cursor + 63
            seed = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return values
        }

        @JvmStatic
        fun collectAllSignals(): List<String> {
            // This order decides the order of the returned names. Each entry is loaded separately,
            // so a repeated type would appear twice.
            val signalTypes = listOf(
                SignalType.t7_2,
                SignalType.w_2,
                SignalType.z_2,
                SignalType.w3_2,
                SignalType.H3_2,
                SignalType.p3_2,
                SignalType.s1_2,
                SignalType.P7_2,
                SignalType.F3_2,
                SignalType.I_2,
                SignalType.O_2,
                SignalType.T0_2,
                SignalType.V0_2,
                SignalType.W0_2,
                SignalType.X0_2,
                SignalType.Y0_2,
                SignalType.U0_2,
                SignalType.c1_2,
                SignalType.Z0_2,
                SignalType.d1_2,
                SignalType.a1_2,
                SignalType.g1_2,
                SignalType.f1_2,
                SignalType.H1_2,
                SignalType.Q1_2,
                SignalType.d2_2,
                SignalType.g2_2,
                SignalType.e2_2,
                SignalType.i2_2,
                SignalType.j2_2,
                SignalType.m2_2,
                SignalType.k2_2,
                SignalType.A2_2,
                SignalType.B2_2,
                SignalType.H2_2,
                SignalType.E2_2,
                SignalType.K3_2,
                SignalType.U3_2,
                SignalType.R3_2,
                SignalType.V3_2,
                SignalType.Y3_2,
                SignalType.W3_2,
                SignalType.X3_2,
                SignalType.c4_2,
                SignalType.b4_2,
                SignalType.h4_2,
                SignalType.a4_2,
                SignalType.d4_2,
                SignalType.j4_2,
                SignalType.i4_2,
                SignalType.n4_2,
                SignalType.o4_2,
                SignalType.l4_2,
                SignalType.m4_2,
                SignalType.q4_2,
                SignalType.r4_2,
                SignalType.s4_2,
                SignalType.x4_2,
                SignalType.y4_2,
                SignalType.z4_2,
                SignalType.B4_2,
                SignalType.A4_2,
                SignalType.G4_2,
                SignalType.H4_2,
                SignalType.F4_2,
                SignalType.N4_2,
                SignalType.M4_2,
                SignalType.P4_2,
                SignalType.Q4_2,
                SignalType.R4_2,
                SignalType.T4_2,
                SignalType.X4_2,
                SignalType.U4_2,
                SignalType.W4_2,
                SignalType.Y4_2,
                SignalType.z5_2,
                SignalType.I5_2,
                SignalType.J5_2,
                SignalType.E5_2,
                SignalType.D5_2,
                SignalType.K5_2,
                SignalType.P5_2,
                SignalType.L5_2,
                SignalType.N5_2,
                SignalType.M5_2,
                SignalType.O5_2,
                SignalType.T5_2,
                SignalType.U5_2,
                SignalType.Q5_2,
                SignalType.R5_2,
                SignalType.S5_2,
                SignalType.V5_2,
                SignalType.X5_2,
                SignalType.Z5_2,
                SignalType.Y5_2,
                SignalType.W5_2,
                SignalType.c6_2,
                SignalType.d6_2,
                SignalType.a6_2,
                SignalType.e6_2,
                SignalType.b6_2,
                SignalType.f6_2,
                SignalType.g6_2,
                SignalType.m6_2,
                SignalType.h6_2,
                SignalType.l6_2,
                SignalType.p6_2,
                SignalType.n6_2,
                SignalType.r6_2,
                SignalType.o6_2,
                SignalType.q6_2,
                SignalType.s6_2,
                SignalType.w6_2,
                SignalType.v6_2,
                SignalType.u6_2,
                SignalType.z6_2,
                SignalType.D6_2,
                SignalType.R6_2,
                SignalType.h7_2,
                SignalType.U6_2,
                SignalType.G7_2,
                SignalType.F1_2,
                SignalType.S1_2,
                SignalType.l2_2,
                SignalType.v4_2,
                SignalType.u4_2,
                SignalType.p4_2,
                SignalType.t4_2,
                SignalType.w4_2,
                SignalType.J4_2,
                SignalType.S4_2,
                SignalType.V4_2,
                SignalType.y6_2,
                SignalType.C5_2,
                SignalType.i0_2,
                SignalType.b5_2,
                SignalType.Z3_2,
                SignalType.I4_2,
                SignalType.k5_2,
                SignalType.r5_2,
                SignalType.s5_2,
                SignalType.t5_2,
                SignalType.u5_2,
                SignalType.q5_2,
                SignalType.p5_2,
                SignalType.j5_2,
                SignalType.o5_2,
                SignalType.n5_2,
                SignalType.l5_2,
                SignalType.m5_2,
                SignalType.y5_2,
                SignalType.x5_2,
                SignalType.w5_2,
                SignalType.v5_2,
                SignalType.K4_2,
                SignalType.L4_2,
                SignalType.O4_2,
                SignalType.P3_2,
                SignalType.S3_2,
                SignalType.T3_2,
                SignalType.Q3_2,
                SignalType.M3_2,
                SignalType.O3_2,
                SignalType.L3_2,
                SignalType.N3_2,
                SignalType.c5_2,
                SignalType.a5_2,
                SignalType.d5_2,
                SignalType.Z4_2,
                SignalType.i5_2,
                SignalType.h5_2,
                SignalType.k4_2,
                SignalType.b1_2,
                SignalType.C1_2,
                SignalType.e1_2,
            )
            // Capacity matches the type count, so the list is not resized while filling.
            val names = ArrayList<String>(signalTypes.size)
            cursor = (seed + 117) % 128
            for (signalType in signalTypes) {
                // Each pass sets cursor to seed + 77 and then seed to cursor + 83, which advances
                // seed by 32 modulo 128. Starting from seed 1, cursor becomes 78 and seed becomes
                // 33.
                cursor = (seed + 77) % 128
                // loadText runs for every type, but only on the lazy first build through signals.
                names.add(signalType.loadText())
                val cursorValue = cursor
                seed = (((cursorValue or 0x53) shl 1) - (cursorValue xor 0x53)) % 128
            }
            val seedValue = seed
            // The and-plus-or form equals seed + 3.
            cursor = ((seedValue and 3) + (seedValue or 3)) % 128
            return names
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun runCollection(owner: NativeSignalCollector): List<String> {
            // NoiseSource is drawn four times: third first, then second, then the two values
            // passed inline. Only the key pair differs from the call in readNativeValues.
            val args = arrayOf<Any?>(owner)
            val third = NoiseSource.nextInt()
            val second = NoiseSource.nextInt()
            return dispatch(
                -1172432207, NoiseSource.nextInt(), second, third, NoiseSource.nextInt(), 1172432207, args
            ) as List<String>
        }
    }
}
