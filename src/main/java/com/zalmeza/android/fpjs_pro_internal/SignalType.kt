/*
 * Holds the nested subtypes of one sealed type, each standing for one entry of an encoded string
 * table that loadText decrypts by ordinal and decodes as UTF-8. The Decryptor used comes from the
 * companion's lazy instance, which CpuTimeHelper.currentValue forces on first use and casts. Most
 * subtypes carry a pair of Int counters set during initialization as (value + constant) % 128,
 * with a parity check that would throw NullPointerException or ArithmeticException. Each constant
 * is paired with its field's starting value so the sum lands on the non-throwing parity.
 * CpuTimeHelper also caches the process CPU time and refreshes it only at fixed call intervals.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Process
import kotlin.text.Charsets

/**
 * All subtypes are nested here, so the sealed hierarchy is closed to this file. A subtype takes
 * part in loadText only through getOrdinal(), so the entry it reads depends on that value alone.
 */
sealed class SignalType {

    // Decrypts this type's encoded entry and decodes it as UTF-8.
    fun loadText(): String {
        // currentValue() forces the companion's lazy instance on its first call, so the first
        // loadText on any subtype also pays for createInstance. The table entry is cast with as
        // ByteArray, so an entry of any other type ends in a ClassCastException before anything is
        // decoded.
        val text = String(
            CpuTimeHelper.currentValue()
                .decrypt(EncodedStrings.entries()[getOrdinal()] as ByteArray),
            Charsets.UTF_8,
        )
        // Inside a member of the sealed class, branchSeed and branchState resolve to the
        // companion's fields, not to the same-named fields declared on each subtype. With the
        // companion's branchSeed at its starting 0, step is 5 and branchState becomes 5. Because 5
        // is odd, the division is skipped and the text is returned. If branchSeed were odd, step
        // would be even and every call would throw ArithmeticException.
        val step = branchSeed + 5
        // For a non-negative step, % 128 keeps the counter in 0..127. Because 128 is even, the
        // reduced value has the same parity as step, so a check on either one gives the same
        // result.
        branchState = step % 128
        if (step % 2 == 0) {
            val trap = 65 / 0
        }
        // The text is already decoded when the guard runs, so a throw from the guard discards a
        // finished result rather than a partial one.
        return text
    }

    /**
     * The init block reads branchState, so that field must stay declared above init; initializers
     * and init blocks run top to bottom. Here 1 + 11 = 12 is even, so the != 0 check does not
     * throw and branchSeed ends at 12. A throw from any object's initialization surfaces on the
     * JVM as ExceptionInInitializerError, and that object stays unusable for the rest of the
     * process.
     */
    object Signal01 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 11
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer reads branchState, which must be initialized above it to give (1 + 103) %
     * 128 = 104.
     */
    object Signal02 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 103) % 128
    }

    object Signal03 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 115) % 128
    }

    /**
     * The roles are reversed here: branchSeed feeds the sum and branchState receives it. 0 + 39 =
     * 39 is odd, so the == 0 check is false and branchState is 39. Which parity throws differs
     * from subtype to subtype, so a changed constant must keep the sum on the safe side for its
     * own check.
     */
    object Signal04 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 39
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 25 = 26 is even, so the != 0 check passes and branchSeed is 26.
     */
    object Signal05 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 25
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * No guard here: branchState is set to 0 + 7 = 7.
     */
    object Signal06 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 7) % 128
        }
    }

    /**
     * 1 + 91 = 92 is even, so the division is never evaluated and branchSeed is 92. This guard
     * would raise ArithmeticException rather than NullPointerException.
     */
    object Signal07 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 91
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 58 / 0
            }
        }
    }

    /**
     * The initializer gives (1 + 87) % 128 = 88.
     */
    object Signal08 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 87) % 128
    }

    /**
     * 0 + 9 = 9 is odd, so the == 0 check skips the division and branchState is 9.
     */
    object Signal09 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 9
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 54 / 0
            }
        }
    }

    /**
     * The init block sets branchState to 57, with no guard.
     */
    object Signal10 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 57) % 128
        }
    }

    /**
     * The initializer gives 1 + 31 = 32.
     */
    object Signal11 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 31) % 128
    }

    /**
     * 1 + 79 = 80 is even, so no throw and branchSeed is 80.
     */
    object Signal12 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 79
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 11 = 11 is odd, so no throw and branchState is 11.
     */
    object Signal13 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 11
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 35 = 36.
     */
    object Signal14 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 35) % 128
    }

    /**
     * The init block sets branchState to 45, with no guard.
     */
    object Signal15 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 45) % 128
        }
    }

    /**
     * 0 + 121 = 121 is odd, so the == 0 check does not throw and branchState is 121.
     */
    object Signal16 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 121
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 17 = 18.
     */
    object Signal17 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 17) % 128
    }

    /**
     * The initializer gives 1 + 23 = 24.
     */
    object Signal18 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 23) % 128
    }

    /**
     * 0 + 59 = 59 is odd, so no throw and branchState is 59.
     */
    object Signal19 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 59
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 83 = 84 is even, so the division is skipped and branchSeed is 84.
     */
    object Signal20 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 83
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 58 / 0
            }
        }
    }

    /**
     * The init block sets branchState to 73, with no guard.
     */
    object Signal21 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 73) % 128
        }
    }

    /**
     * The init block sets branchState to 13, with no guard.
     */
    object Signal22 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 13) % 128
        }
    }

    /**
     * 0 + 79 = 79 is odd, so no throw and branchState is 79.
     */
    object Signal23 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 79
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 13 = 14.
     */
    object Signal24 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 13) % 128
    }

    /**
     * The init block sets branchState to 33.
     */
    object Signal25 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 33) % 128
        }
    }

    /**
     * The initializer gives 1 + 27 = 28.
     */
    object Signal26 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 27) % 128
    }

    /**
     * 1 + 105 = 106 is even, so no throw and branchSeed is 106.
     */
    object Signal27 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 105
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 73 = 74.
     */
    object Signal28 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 73) % 128
    }

    /**
     * 1 + 63 = 64 is even, so no throw and branchSeed is 64.
     */
    object Signal29 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 63
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 25 = 26.
     */
    object Signal30 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 25) % 128
    }

    /**
     * 0 + 93 = 93 is odd, so no throw and branchState is 93.
     */
    object Signal31 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 93
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 83 = 83 is odd, so no throw and branchState is 83.
     */
    object Signal32 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 83
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The init block sets branchState to 93, with no guard.
     */
    object Signal33 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 93) % 128
        }
    }

    /**
     * The initializer gives 1 + 45 = 46.
     */
    object Signal34 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 45) % 128
    }

    /**
     * 0 + 7 = 7 is odd, so the division is skipped and branchState is 7.
     */
    object Signal35 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 7
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 85 / 0
            }
        }
    }

    /**
     * 1 + 83 = 84 is even, so no throw and branchSeed is 84.
     */
    object Signal36 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 83
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 49 = 49 is odd, so no throw and branchState is 49.
     */
    object Signal37 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 49
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 21 = 22.
     */
    object Signal38 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 21) % 128
    }

    /**
     * The init block sets branchState to 115.
     */
    object Signal39 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 115) % 128
        }
    }

    /**
     * 1 + 35 = 36 is even, so the division is skipped and branchSeed is 36.
     */
    object Signal40 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 35
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 88 / 0
            }
        }
    }

    /**
     * The init block sets branchState to 5.
     */
    object Signal41 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 5) % 128
        }
    }

    /**
     * The init block sets branchState to 19.
     */
    object Signal42 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 19) % 128
        }
    }

    /**
     * The initializer gives 1 + 29 = 30.
     */
    object Signal43 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 29) % 128
    }

    /**
     * The initializer gives 1 + 11 = 12.
     */
    object Signal44 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 11) % 128
    }

    /**
     * The init block sets branchState to 33.
     */
    object Signal45 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 33) % 128
        }
    }

    /**
     * The init block sets branchState to 111.
     */
    object Signal46 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 111) % 128
        }
    }

    /**
     * The init block sets branchState to 59.
     */
    object Signal47 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 59) % 128
        }
    }

    /**
     * The init block sets branchState to 5.
     */
    object Signal48 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 5) % 128
        }
    }

    /**
     * The init block sets branchState to 75.
     */
    object Signal49 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 75) % 128
        }
    }

    /**
     * The init block sets branchState to 93.
     */
    object Signal50 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 93) % 128
        }
    }

    /**
     * 0 + 65 = 65 is odd, so the division is skipped and branchState is 65.
     */
    object Signal51 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 65
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 84 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 91 = 92.
     */
    object Signal52 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 91) % 128
    }

    /**
     * The init block sets branchState to 79.
     */
    object Signal53 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 79) % 128
        }
    }

    /**
     * 0 + 55 = 55 is odd, so no throw and branchState is 55.
     */
    object Signal54 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            val step = branchSeed + 55
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 33 = 34 is even, so no throw and branchSeed is 34.
     */
    object Signal55 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            val step = branchState + 33
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 107 = 108.
     */
    object Signal56 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 107) % 128
    }

    /**
     * The init block sets branchState to 57.
     */
    object Signal57 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 57) % 128
        }
    }

    /**
     * The initializer gives 1 + 89 = 90.
     */
    object Signal58 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 89) % 128
    }

    /**
     * The initializer gives 1 + 17 = 18.
     */
    object Signal59 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 17) % 128
    }

    companion object {
        // Counters that steer the dead branches guarding loadText().
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses run createInstance
         * once. If createInstance throws, no value is stored and the next access runs it again.
         */
        private val fingerprintLazy = lazy {
            createInstance()
        }

        /**
         * Returns the Lazy itself rather than its value, so merely obtaining it does not create
         * the instance. CpuTimeHelper.getLazyValue is the reader that forces it and casts it to
         * Decryptor.
         */
        @JvmStatic
        fun getInstanceLazy(): Lazy<Any> = fingerprintLazy
    }

    /**
     * This object is not a subtype of the sealed class, so its branchSeed and branchState are its
     * own fields. They are separate from both the companion's and the subtypes' counters.
     */
    object CpuTimeHelper {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1
        @JvmField var callCount = 0
        @JvmField var cachedCpuTime = 0

        @JvmStatic
        fun getLazyValue(): Decryptor {
            // Sets branchState to 9; the assignment below replaces that with 75 before this method
            // reads it again.
            branchState = (branchSeed + 9) % 128
            // Reading value forces createInstance on first use. A result that is not a Decryptor
            // fails with ClassCastException at this cast.
            val value = SignalType.getInstanceLazy().value as Decryptor
            // With branchSeed at 0, step is 75, which is odd, so the instance is returned. If the
            // throw ran, the lazy instance would already exist but this call would still fail.
            val step = branchSeed + 75
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

        // Re-reads the process CPU time only once every 7784736 calls.
        @JvmStatic
        fun cpuTime(): Int {
            // With callCount starting at 0, the first call gets slot 0 and reads the real CPU
            // time. Calls with counts 1 through 7784735 return the cached value, and count 7784736
            // reads again. cachedCpuTime is 0 only until that first read.
            val count = callCount
            val slot = count % 7784736
            // The count advances before the early return, so cached calls also move toward the
            // next refresh. After Int overflow the count goes negative, and Kotlin's % keeps the
            // dividend's sign. The slot is then non-positive and zero only on exact multiples, so
            // refreshes still come only on multiples of 7784736.
            callCount = count + 1
            if (slot != 0) {
                return cachedCpuTime
            }
            // Process.getElapsedCpuTime returns milliseconds as a Long; toInt keeps the low 32
            // bits, so a process past Int.MAX_VALUE milliseconds of CPU time gets a wrapped value.
            cachedCpuTime = Process.getElapsedCpuTime().toInt()
            return cachedCpuTime
        }

        @JvmStatic
        fun currentValue(): Decryptor {
            // With branchSeed at 0, step is 63, which is odd, so control falls through to a single
            // getLazyValue call.
            val step = branchSeed + 63
            branchState = step % 128
            if (step % 2 == 0) {
                // On an even step, the instance is created and then the division throws, so the
                // caller gets no Decryptor even though creation has happened.
                val value = getLazyValue()
                val trap = 16 / 0
                return value
            }
            return getLazyValue()
        }
    }


    /**
     * The init block sets state to 0 + 91 = 91, with no guard.
     */
    object SensorHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 91) % 128
        }
    }

    /**
     * state has no initializer, so the init block must assign it before initialization finishes. 1
     * + 101 = 102 is even, so the != 0 check passes and state is 102.
     */
    object ConfigHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 101
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 115 = 116 is even, so no throw and state is 116.
     */
    object ReportHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 115
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 11 = 12.
     */
    object ResultMapper2 : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 11) % 128
    }

    /**
     * The init block sets state to 17.
     */
    object CameraListProvider : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 17) % 128
        }
    }

    /**
     * The initializer gives 1 + 67 = 68.
     */
    object SourceResultFactory : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 67) % 128
    }

    /**
     * The initializer gives 1 + 83 = 84.
     */
    object TimerHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 83) % 128
    }

    /**
     * 0 + 11 = 11 is odd, so the division is skipped and state is 11.
     */
    object ClockHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 11
            state = sum % 128
            if (sum % 2 == 0) {
                val quotient = 26 / 0
            }
        }
    }

    /**
     * The init block sets state to 99.
     */
    object ChunkStore : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 99) % 128
        }
    }

    /**
     * The initializer gives 1 + 87 = 88.
     */
    object DorreFenConfirmationViewModel : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 87) % 128
    }

    /**
     * 1 + 123 = 124 is even, so no throw and state is 124.
     */
    object LogHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 123
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 97 = 98.
     */
    object PathHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 97) % 128
    }

    /**
     * The init block sets state to 113.
     */
    object SensorKind : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 113) % 128
        }
    }

    /**
     * The init block sets state to 119.
     */
    object RealityCheckView : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 119) % 128
        }
    }

    /**
     * 0 + 103 = 103 is odd, so the division is skipped and state is 103.
     */
    object ProfileHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 103
            state = sum % 128
            if (sum % 2 == 0) {
                val quotient = 24 / 0
            }
        }
    }

    /**
     * 1 + 3 = 4 is even, so no throw and state is 4.
     */
    object ErrorHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 3
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The init block sets state to 87.
     */
    object BufferHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 87) % 128
        }
    }

    /**
     * 1 + 75 = 76 is even, so the division is skipped and state is 76.
     */
    object StreamHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 75
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 77 / 0
            }
        }
    }

    /**
     * 0 + 83 = 83 is odd, so no throw and state is 83.
     */
    object ThreadHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 83
            state = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 43 = 43 is odd, so no throw and state is 43.
     */
    object MemoryStatsSource : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 43
            state = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 69 = 70 is even, so no throw and state is 70.
     */
    object FileHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 69
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 7 = 8 is even, so the division is skipped and state is 8.
     */
    object AppSession : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 7
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 20 / 0
            }
        }
    }

    /**
     * 1 + 95 = 96 is even, so no throw and state is 96.
     */
    object TokenHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 95
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 63 = 64 is even, so no throw and state is 64.
     */
    object CameraSource : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 63
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 11 = 12.
     */
    object ResultHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 11) % 128
    }

    /**
     * The init block sets state to 23.
     */
    object EventHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 23) % 128
        }
    }

    /**
     * 1 + 51 = 52 is even, so the division is skipped and state is 52.
     */
    object Logger : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 51
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 56 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 125 = 126.
     */
    object LocationPermissionProvider : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 125) % 128
    }

    /**
     * 1 + 47 = 48 is even, so the division is skipped and state is 48.
     */
    object UrlHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 47
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 54 / 0
            }
        }
    }

    /**
     * The init block sets state to 121.
     */
    object BooleanResultConverter : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 121) % 128
        }
    }

    /**
     * 1 + 69 = 70 is even, so no throw and state is 70.
     */
    object WebViewData : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 69
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 61 = 62.
     */
    object Timestamps : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 61) % 128
    }

    /**
     * The init block sets state to 109.
     */
    object GservicesUri : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 109) % 128
        }
    }

    /**
     * The init block sets state to 125.
     */
    object ChecksumHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 125) % 128
        }
    }

    /**
     * The init block sets state to 9.
     */
    object RegistryHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 9) % 128
        }
    }

    /**
     * 0 + 65 = 65 is odd, so the division is skipped and state is 65.
     */
    object DimenRes : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 65
            state = sum % 128
            if (sum % 2 == 0) {
                val quotient = 15 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 69 = 70.
     */
    object KeyHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 69) % 128
    }

    /**
     * 0 + 51 = 51 is odd, so no throw and state is 51.
     */
    object PixelHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 51
            state = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 35 = 36 is even, so the division is skipped and state is 36.
     */
    object ColorHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 35
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 85 / 0
            }
        }
    }

    /**
     * The init block sets state to 45.
     */
    object ProbeErrors : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 45) % 128
        }
    }

    /**
     * The init block sets state to 31.
     */
    object IntegerResultMapper : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 31) % 128
        }
    }

    /**
     * The init block sets state to 55.
     */
    object StateHolder42 : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 55) % 128
        }
    }

    /**
     * The init block sets state to 23.
     */
    object EntryHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 23) % 128
        }
    }

    /**
     * 1 + 55 = 56 is even, so no throw and state is 56.
     */
    object StateHolder44 : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 55
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The init block sets state to 5.
     */
    object Interceptor2 : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 5) % 128
        }
    }

    /**
     * 1 + 85 = 86 is even, so the division is skipped and state is 86.
     */
    object ServiceHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 85
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 66 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 29 = 30.
     */
    object LocationResultMapper : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 29) % 128
    }

    /**
     * 1 + 39 = 40 is even, so no throw and state is 40.
     */
    object BooleanStatusMapper : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 39
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 67 = 68 is even, so no throw and state is 68.
     */
    object MapHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 67
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 13 = 13 is odd, so the division is skipped and state is 13.
     */
    object ListHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 13
            state = sum % 128
            if (sum % 2 == 0) {
                val quotient = 70 / 0
            }
        }
    }

    /**
     * 1 + 77 = 78 is even, so the division is skipped and state is 78.
     */
    object ScopeHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 77
            state = sum % 128
            if (sum % 2 != 0) {
                val quotient = 26 / 0
            }
        }
    }

    /**
     * The init block sets state to 81.
     */
    object MetricHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 81) % 128
        }
    }

    /**
     * 0 + 15 = 15 is odd, so the division is skipped and state is 15.
     */
    object NonBlankStringChecker : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 15
            state = sum % 128
            if (sum % 2 == 0) {
                val quotient = 6 / 0
            }
        }
    }

    /**
     * 1 + 47 = 48 is even, so no throw and state is 48.
     */
    object CacheHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 47
            state = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The init block sets state to 45.
     */
    object NullableIdResultFactory : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 45) % 128
        }
    }

    /**
     * The initializer gives 1 + 49 = 50.
     */
    object ClassNames : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 49) % 128
    }

    /**
     * The initializer gives 1 + 105 = 106.
     */
    object HandleHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 105) % 128
    }

    /**
     * The initializer gives 1 + 87 = 88.
     */
    object ResultCallback : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 87) % 128
    }

    /**
     * The init block sets state to 3.
     */
    object ProbeState : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 3) % 128
        }
    }

    /**
     * The init block sets state to 13.
     */
    object InputDeviceData : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 13) % 128
        }
    }

    /**
     * The init block sets state to 63.
     */
    object QueueHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 63) % 128
        }
    }

    /**
     * The init block sets state to 57.
     */
    object CallbackExecutor : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 57) % 128
        }
    }

    /**
     * The init block sets state to 123.
     */
    object SocketHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 123) % 128
        }
    }


    object BuildInfoReader : SignalType()
    {
        var counter=1
        var phase=2
    }

    object SystemPropReader : SignalType()
    {
        var counter=1
        var phase=78
    }

    /**
     * 0 + 77 = 77 is odd, so the == 0 check does not throw and counter is 77.
     */
    object DrmReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+77
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Plain starting values with no init block; counter holds 27 as written.
     */
    object MediaReader : SignalType()
    {
        var phase=0
        var counter=27
    }

    /**
     * phase is assigned before the check, so it holds 48 either way. 1 + 47 = 48 is even, so no
     * throw.
     */
    object ProviderReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+47
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The bare 34/0 is still evaluated if reached, even though its result is unused. 1 + 101 = 102
     * is even, so it is skipped and phase is 102.
     */
    object SettingsReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+101
            phase=next%128
            if (next%2 !=0) {
                34/0
            }
        }
    }

    object DeviceIdReader : SignalType()
    {
        var counter=1
        var phase=110
    }

    object ResourceReader : SignalType()
    {
        var phase=0
        var counter=39
    }

    /**
     * 1 + 105 = 106 is even, so no throw and phase is 106.
     */
    object AppListReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+105
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ScreenReader : SignalType()
    {
        var phase=0
        var counter=61
    }

    object ClipboardReader : SignalType()
    {
        var counter=1
        var phase=72
    }

    /**
     * 1 + 1 = 2 is even, so no throw and phase is 2.
     */
    object InstallerChecker : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+1
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object SignatureChecker : SignalType()
    {
        var counter=1
        var phase=32
    }

    /**
     * 0 + 59 = 59 is odd, so no throw and counter is 59.
     */
    object TamperChecker : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+59
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object ProxyDetector : SignalType()
    {
        var counter=1
        var phase=84
    }

    /**
     * 1 + 87 = 88 is even, so no throw and phase is 88.
     */
    object HookDetector : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+87
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 93 = 93 is odd, so no throw and counter is 93.
     */
    object DebuggerDetector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+93
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object EmulatorDetector : SignalType()
    {
        var phase=0
        var counter=119
    }

    /**
     * 0 + 85 = 85 is odd, so no throw and counter is 85.
     */
    object RootDetector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+85
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object VpnDetector : SignalType()
    {
        var counter=1
        var phase=40
    }

    object NfcProbe : SignalType()
    {
        var phase=0
        var counter=5
    }

    /**
     * 1 + 47 = 48 is even, so the bare division is skipped and phase is 48.
     */
    object WifiProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+47
            phase=next%128
            if (next%2 !=0) {
                21/0
            }
        }
    }

    object BluetoothProbe : SignalType()
    {
        var counter=1
        var phase=74
    }

    object PowerStateReader : SignalType()
    {
        var phase=0
        var counter=9
    }

    /**
     * 0 + 21 = 21 is odd, so the division is skipped and counter is 21.
     */
    object ThermalReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+21
            counter=next%128
            if (next%2 ==0) {
                10/0
            }
        }
    }

    /**
     * 1 + 29 = 30 is even, so no throw and phase is 30.
     */
    object UptimeReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+29
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object BootTimeReader : SignalType()
    {
        var counter=1
        var phase=8
    }

    /**
     * 0 + 107 = 107 is odd, so no throw and counter is 107.
     */
    object AccountReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+107
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object PackageLister : SignalType()
    {
        var counter=1
        var phase=56
    }

    /**
     * 0 + 27 = 27 is odd, so the division is skipped and counter is 27.
     */
    object SensorListReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+27
            counter=next%128
            if (next%2 ==0) {
                74/0
            }
        }
    }

    /**
     * 0 + 97 = 97 is odd, so the division is skipped and counter is 97.
     */
    object CarrierReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+97
            counter=next%128
            if (next%2 ==0) {
                73/0
            }
        }
    }

    /**
     * 1 + 81 = 82 is even, so no throw and phase is 82.
     */
    object HardwareReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+81
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * phase is declared first, but init reads counter, which is already 1 by then; 1 + 57 = 58 is
     * even, so no throw and phase is 58.
     */
    object GpuReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=counter+57
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 5 = 5 is odd, so the division is skipped and counter is 5.
     */
    object ProcessInspector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+5
            counter=next%128
            if (next%2 ==0) {
                29/0
            }
        }
    }

    object KeyboardReader : SignalType()
    {
        var phase=0
        var counter=41
    }

    /**
     * 1 + 85 = 86 is even, so no throw and phase is 86.
     */
    object CameraProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+85
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object StorageReader : SignalType()
    {
        var counter=1
        var phase=36
    }

    /**
     * 0 + 43 = 43 is odd, so no throw and counter is 43.
     */
    object MemoryReader : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+43
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 9 = 10 is even, so no throw and phase is 10.
     */
    object VideoProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+9
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object AudioProbe : SignalType()
    {
        var phase=0
        var counter=75
    }

    /**
     * 1 + 53 = 54 is even, so no throw and phase is 54.
     */
    object FontCollector : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+53
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 125 = 126 is even, so no throw and phase is 126, still under 128.
     */
    object TimezoneReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+125
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 85 = 86 is even, so the division is skipped and phase is 86.
     */
    object LocaleReader : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+85
            phase=next%128
            if (next%2 !=0) {
                17/0
            }
        }
    }

    object BatteryReader : SignalType()
    {
        var counter=1
        var phase=40
    }

    /**
     * 0 + 43 = 43 is odd, so no throw and counter is 43.
     */
    object DisplayInspector : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+43
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    object AuxiliarySignal : SignalType()
    {
        var phase=0
        var counter=125
    }

    /**
     * 1 + 55 = 56 is even, so the division is skipped and phase is 56.
     */
    object ExtraSignal : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+55
            phase=next%128
            if (next%2 !=0) {
                98/0
            }
        }
    }

    object SupplementarySignal : SignalType()
    {
        var counter=1
        var phase=92
    }

    /**
     * 1 + 109 = 110 is even, so no throw and phase is 110.
     */
    object OptionalSignal : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+109
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ReserveSignal : SignalType()
    {
        var phase=0
        var counter=79
    }

    object AdditionalSignal : SignalType()
    {
        var counter=1
        var phase=40
    }

    /**
     * 0 + 17 = 17 is odd, so no throw and counter is 17.
     */
    object QueueDrainer : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=phase+17
            counter=next%128
            if (next%2 ==0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 43 = 44 is even, so no throw and phase is 44.
     */
    object ClockProbe : SignalType()
    {
        var counter=1
        var phase=0

        init {
            val next=counter+43
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * No init block; phase stays 112 and counter 1 as written.
     */
    object AutofillTypeReader : SignalType()
    {
        var phase=112
        var counter=1
    }

    /**
     * Both fields are initialized before init runs, so counter is 1 when read; 1 + 55 = 56 is
     * even, so no throw and phase is 56.
     */
    object FrameSampler : SignalType()
    {
        var phase=0
        var counter=1

        init {
            val next=counter+55
            phase=next%128
            if (next%2 !=0) {
                throw NullPointerException()
            }
        }
    }

    object ChunkWriter : SignalType()
    {
        var phase=0
        var counter=87
    }

    object SignalReader : SignalType()
    {
        var counter=1
        var phase=12
    }


    /**
     * A class with a public constructor rather than an object, so each SlotHolder01() call makes a
     * new instance. All instances share the companion's counters. INSTANCE is built before the
     * companion's init block, so that first construction sees state still at 1. The check reads
     * the reduced state, which has the same parity as the sum because 128 is even; 37 is odd, so
     * no throw.
     */
    class SlotHolder01 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder01()

            init {
                state = (seed + 37) % 128
                if (state % 2 == 0) {
                    val trap = 67 / 0
                }
            }
        }
    }

    /**
     * The companion sets state to 0 + 39 = 39, which is odd, so no throw.
     */
    class SlotHolder02 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder02()

            init {
                state = (seed + 39) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state is declared before INSTANCE and seed after it, and init runs last; seed becomes 1 + 37
     * = 38, which is even, so the != 0 check skips the division.
     */
    class SlotHolder03 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder03()
            var seed = 0

            init {
                seed = (state + 37) % 128
                if (seed % 2 != 0) {
                    val trap = 88 / 0
                }
            }
        }
    }

    /**
     * The companion sets state to 37, which is odd, so the division is skipped.
     */
    class SlotHolder04 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder04()

            init {
                state = (seed + 37) % 128
                if (state % 2 == 0) {
                    val trap = 73 / 0
                }
            }
        }
    }

    /**
     * seed becomes 1 + 119 = 120, which is even, so no throw.
     */
    class SlotHolder05 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder05()
            var seed = 0

            init {
                seed = (state + 119) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 5, which is odd, so the division is skipped.
     */
    class SlotHolder06 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder06()

            init {
                state = (seed + 5) % 128
                if (state % 2 == 0) {
                    val trap = 67 / 0
                }
            }
        }
    }

    /**
     * seed is computed after INSTANCE is constructed, as (1 + 87) % 128 = 88, so any code run
     * during that construction would still see seed at its default.
     */
    class SlotHolder07 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder07()
            var seed = (state + 87) % 128
        }
    }

    /**
     * state becomes 43, which is odd, so no throw.
     */
    class SlotHolder08 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder08()

            init {
                state = (seed + 43) % 128
                if (state % 2 == 0) {
                    val trap = 67 / 0
                }
            }
        }
    }

    /**
     * The companion sets state to 111, with no guard.
     */
    class SlotHolder09 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder09()

            init {
                state = (seed + 111) % 128
            }
        }
    }

    /**
     * The companion sets state to 25.
     */
    class SlotHolder10 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder10()

            init {
                state = (seed + 25) % 128
            }
        }
    }

    /**
     * seed becomes 1 + 87 = 88, which is even, so no throw.
     */
    class SlotHolder11 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder11()
            var seed = 0

            init {
                seed = (state + 87) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * seed becomes 1 + 17 = 18, which is even, so the division is skipped.
     */
    class SlotHolder12 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder12()
            var seed = 0

            init {
                seed = (state + 17) % 128
                if (seed % 2 != 0) {
                    val trap = 59 / 0
                }
            }
        }
    }

    /**
     * seed becomes 1 + 113 = 114, which is even, so no throw.
     */
    class SlotHolder13 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder13()
            var seed = 0

            init {
                seed = (state + 113) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 75.
     */
    class SlotHolder14 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder14()

            init {
                state = (seed + 75) % 128
            }
        }
    }

    /**
     * seed becomes 1 + 105 = 106, which is even, so no throw.
     */
    class SlotHolder15 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder15()
            var seed = 0

            init {
                seed = (state + 105) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 117 = 118.
     */
    class SlotHolder16 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder16()
            var seed = (state + 117) % 128
        }
    }

    /**
     * state becomes 31, which is odd, so the division is skipped.
     */
    class SlotHolder17 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder17()

            init {
                state = (seed + 31) % 128
                if (state % 2 == 0) {
                    val trap = 4 / 0
                }
            }
        }
    }

    /**
     * state becomes 0 + 1 = 1, which is odd, so no throw.
     */
    class SlotHolder18 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder18()

            init {
                state = (seed + 1) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 17.
     */
    class SlotHolder19 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder19()

            init {
                state = (seed + 17) % 128
            }
        }
    }

    /**
     * seed becomes 1 + 81 = 82, which is even, so the division is skipped.
     */
    class SlotHolder20 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder20()
            var seed = 0

            init {
                seed = (state + 81) % 128
                if (seed % 2 != 0) {
                    val trap = 86 / 0
                }
            }
        }
    }

    /**
     * seed becomes 1 + 51 = 52, which is even, so no throw.
     */
    class SlotHolder21 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder21()
            var seed = 0

            init {
                seed = (state + 51) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 113.
     */
    class SlotHolder22 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder22()

            init {
                state = (seed + 113) % 128
            }
        }
    }

    /**
     * The companion sets state to 25.
     */
    class SlotHolder23 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder23()

            init {
                state = (seed + 25) % 128
            }
        }
    }

    /**
     * state becomes 61, which is odd, so no throw.
     */
    class SlotHolder24 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder24()

            init {
                state = (seed + 61) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 1, which is odd, so the division is skipped.
     */
    class SlotHolder25 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder25()

            init {
                state = (seed + 1) % 128
                if (state % 2 == 0) {
                    val trap = 25 / 0
                }
            }
        }
    }

    /**
     * The companion sets state to 43.
     */
    class SlotHolder26 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder26()

            init {
                state = (seed + 43) % 128
            }
        }
    }

    /**
     * state becomes 79, which is odd, so the division is skipped.
     */
    class SlotHolder27 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder27()

            init {
                state = (seed + 79) % 128
                if (state % 2 == 0) {
                    val trap = 52 / 0
                }
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 17 = 18.
     */
    class SlotHolder28 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder28()
            var seed = (state + 17) % 128
        }
    }

    /**
     * The companion sets state to 15.
     */
    class SlotHolder29 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder29()

            init {
                state = (seed + 15) % 128
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 13 = 14.
     */
    class SlotHolder30 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder30()
            var seed = (state + 13) % 128
        }
    }

    /**
     * The companion sets state to 11.
     */
    class SlotHolder31 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder31()

            init {
                state = (seed + 11) % 128
            }
        }
    }

    /**
     * state becomes 93, which is odd, so the division is skipped.
     */
    class SlotHolder32 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder32()

            init {
                state = (seed + 93) % 128
                if (state % 2 == 0) {
                    val trap = 5 / 0
                }
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 101 = 102.
     */
    class SlotHolder33 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder33()
            var seed = (state + 101) % 128
        }
    }

    /**
     * state becomes 61, which is odd, so no throw.
     */
    class SlotHolder34 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder34()

            init {
                state = (seed + 61) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 75, which is odd, so no throw.
     */
    class SlotHolder35 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder35()

            init {
                state = (seed + 75) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 13.
     */
    class SlotHolder36 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder36()

            init {
                state = (seed + 13) % 128
            }
        }
    }

    /**
     * The companion sets state to 97.
     */
    class SlotHolder37 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder37()

            init {
                state = (seed + 97) % 128
            }
        }
    }

    /**
     * seed becomes 1 + 23 = 24, which is even, so no throw.
     */
    class SlotHolder38 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder38()
            var seed = 0

            init {
                seed = (state + 23) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * seed becomes 1 + 89 = 90, which is even, so no throw.
     */
    class SlotHolder39 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder39()
            var seed = 0

            init {
                seed = (state + 89) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 63, which is odd, so no throw.
     */
    class SlotHolder40 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder40()

            init {
                state = (seed + 63) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 15, which is odd, so no throw.
     */
    class SlotHolder41 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder41()

            init {
                state = (seed + 15) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 85, which is odd, so no throw.
     */
    class SlotHolder42 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder42()

            init {
                state = (seed + 85) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 75.
     */
    class SlotHolder43 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder43()

            init {
                state = (seed + 75) % 128
            }
        }
    }

    /**
     * state becomes 39, which is odd, so no throw.
     */
    class SlotHolder44 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder44()

            init {
                state = (seed + 39) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 115 = 116.
     */
    class SlotHolder45 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder45()
            var seed = (state + 115) % 128
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 57 = 58.
     */
    class SlotHolder46 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder46()
            var seed = (state + 57) % 128
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 45 = 46.
     */
    class SlotHolder47 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder47()
            var seed = (state + 45) % 128
        }
    }

    /**
     * The companion sets state to 27.
     */
    class SlotHolder48 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder48()

            init {
                state = (seed + 27) % 128
            }
        }
    }

    /**
     * The companion sets state to 61.
     */
    class SlotHolder49 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder49()

            init {
                state = (seed + 61) % 128
            }
        }
    }

    /**
     * seed becomes 1 + 85 = 86, which is even, so the division is skipped.
     */
    class SlotHolder50 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder50()
            var seed = 0

            init {
                seed = (state + 85) % 128
                if (seed % 2 != 0) {
                    val trap = 29 / 0
                }
            }
        }
    }

    /**
     * seed becomes 1 + 21 = 22, which is even, so no throw.
     */
    class SlotHolder51 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder51()
            var seed = 0

            init {
                seed = (state + 21) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * state becomes 43, which is odd, so the division is skipped.
     */
    class SlotHolder52 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder52()

            init {
                state = (seed + 43) % 128
                if (state % 2 == 0) {
                    val trap = 3 / 0
                }
            }
        }
    }

    /**
     * seed is set after INSTANCE to 1 + 83 = 84.
     */
    class SlotHolder53 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder53()
            var seed = (state + 83) % 128
        }
    }

    /**
     * seed becomes 1 + 49 = 50, which is even, so no throw.
     */
    class SlotHolder54 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder54()
            var seed = 0

            init {
                seed = (state + 49) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 119.
     */
    class SlotHolder55 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder55()

            init {
                state = (seed + 119) % 128
            }
        }
    }

    /**
     * state becomes 107, which is odd, so the division is skipped.
     */
    class SlotHolder56 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder56()

            init {
                state = (seed + 107) % 128
                if (state % 2 == 0) {
                    val trap = 53 / 0
                }
            }
        }
    }

    /**
     * state becomes 61, which is odd, so no throw.
     */
    class SlotHolder57 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder57()

            init {
                state = (seed + 61) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * The companion sets state to 25.
     */
    class SlotHolder58 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder58()

            init {
                state = (seed + 25) % 128
            }
        }
    }

    /**
     * Unlike its neighbours this is an object, so there is exactly one instance and no INSTANCE
     * field; state is set to 115.
     */
    object SlotHolder59 : SignalType() {
        var seed = 0
        var state = 1

        init {
            state = (seed + 115) % 128
        }
    }

    /**
     * state becomes 9, which is odd, so no throw.
     */
    class SlotHolder60 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder60()

            init {
                state = (seed + 9) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * counter21 is first set to 1 and then replaced in the next statement, so only (0 + 83) % 128
     * = 83 remains.
     */
    internal object SingletonState01 : SignalType() {
        @JvmField var counter21: Int
        @JvmField var index = 0
        init {
            counter21 = 1
            counter21 = (index + 83) % 128
        }
    }

    /**
     * index is declared without a value and is only assigned in init, after counter33 has taken 1,
     * giving 1 + 41 = 42.
     */
    internal object SingletonState02 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter33 = 1
        init {
            index = (counter33 + 41) % 128
        }
    }

    /**
     * counter25 ends at 91; the earlier 1 is overwritten at once.
     */
    internal object SingletonState03 : SignalType() {
        @JvmField var counter25: Int
        @JvmField var index = 0
        init {
            counter25 = 1
            counter25 = (index + 91) % 128
        }
    }

    /**
     * index becomes 1 + 13 = 14.
     */
    internal object SingletonState04 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter29 = 1
        init {
            index = (counter29 + 13) % 128
        }
    }

    /**
     * counter58 ends at 63.
     */
    internal object SingletonState05 : SignalType() {
        @JvmField var counter58: Int
        @JvmField var index = 0
        init {
            counter58 = 1
            counter58 = (index + 63) % 128
        }
    }

    /**
     * 1 + 99 = 100 is even, so the division is skipped and index is 100.
     */
    internal object SingletonState06 : SignalType() {
        @JvmField var counter53 = 1
        @JvmField var index = 0
        init {
            val sum = counter53 + 99
            index = sum % 128
            if (sum % 2 != 0) {
                val quotient = 70 / 0
            }
        }
    }

    /**
     * counter49 takes 0 + 19 = 19, which is odd, so the == 0 check does not throw.
     */
    internal object SingletonState07 : SignalType() {
        @JvmField var counter49: Int
        @JvmField var index = 0
        init {
            counter49 = 1
            val sum = index + 19
            counter49 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 23 = 24.
     */
    internal object SingletonState08 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter39 = 1
        init {
            index = (counter39 + 23) % 128
        }
    }

    /**
     * index becomes 1 + 23 = 24, the same value as in SingletonState08.
     */
    internal object SingletonState09 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter44 = 1
        init {
            index = (counter44 + 23) % 128
        }
    }

    /**
     * 1 + 83 = 84 is even, so no throw and index is 84.
     */
    internal object SingletonState10 : SignalType() {
        @JvmField var counter77 = 1
        @JvmField var index = 0
        init {
            val sum = counter77 + 83
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 29 = 29 is odd, so the division is skipped and counter88 is 29.
     */
    internal object SingletonState11 : SignalType() {
        @JvmField var counter88: Int
        @JvmField var index = 0
        init {
            counter88 = 1
            val sum = index + 29
            counter88 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 21 / 0
            }
        }
    }

    /**
     * 1 + 47 = 48 is even, so no throw and index is 48.
     */
    internal object SingletonState12 : SignalType() {
        @JvmField var counter67 = 1
        @JvmField var index = 0
        init {
            val sum = counter67 + 47
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 23 = 23 is odd, so no throw and counter82 is 23.
     */
    internal object SingletonState13 : SignalType() {
        @JvmField var counter82: Int
        @JvmField var index = 0
        init {
            counter82 = 1
            val sum = index + 23
            counter82 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 41 = 42.
     */
    internal object SingletonState14 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter73 = 1
        init {
            index = (counter73 + 41) % 128
        }
    }

    /**
     * index becomes 1 + 119 = 120.
     */
    internal object SingletonState15 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter102 = 1
        init {
            index = (counter102 + 119) % 128
        }
    }

    /**
     * 0 + 85 = 85 is odd, so the division is skipped and counter92 is 85.
     */
    internal object SingletonState16 : SignalType() {
        @JvmField var counter92: Int
        @JvmField var index = 0
        init {
            counter92 = 1
            val sum = index + 85
            counter92 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 12 / 0
            }
        }
    }

    /**
     * index becomes 1 + 97 = 98; nothing here holds key data beyond these two counters.
     */
    internal object FingerprintKeys : SignalType() {
        @JvmField var index: Int
        @JvmField var counter = 1
        init {
            index = (counter + 97) % 128
        }
    }

    /**
     * index becomes 1 + 39 = 40.
     */
    internal object SingletonState18 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter105 = 1
        init {
            index = (counter105 + 39) % 128
        }
    }

    /**
     * index becomes 1 + 67 = 68.
     */
    internal object SingletonState19 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter96 = 1
        init {
            index = (counter96 + 67) % 128
        }
    }

    /**
     * counter119 ends at 123.
     */
    internal object SingletonState20 : SignalType() {
        @JvmField var counter119: Int
        @JvmField var index = 0
        init {
            counter119 = 1
            counter119 = (index + 123) % 128
        }
    }

    /**
     * index becomes 1 + 23 = 24.
     */
    internal object SingletonState21 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter122 = 1
        init {
            index = (counter122 + 23) % 128
        }
    }

    /**
     * counter112 ends at 111.
     */
    internal object SingletonState22 : SignalType() {
        @JvmField var counter112: Int
        @JvmField var index = 0
        init {
            counter112 = 1
            counter112 = (index + 111) % 128
        }
    }

    /**
     * index becomes 1 + 7 = 8, with no guard.
     */
    internal object SingletonState23 : SignalType() {
        @JvmField var counter116 = 1
        @JvmField var index = 0
        init {
            index = (counter116 + 7) % 128
        }
    }

    /**
     * 0 + 25 = 25 is odd, so no throw and counter125 is 25.
     */
    internal object SingletonState24 : SignalType() {
        @JvmField var counter125: Int
        @JvmField var index = 0
        init {
            counter125 = 1
            val sum = index + 25
            counter125 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 57 = 58 is even, so no throw and index is 58.
     */
    internal object SingletonState25 : SignalType() {
        @JvmField var counter136 = 1
        @JvmField var index = 0
        init {
            val sum = counter136 + 57
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 69 = 70 is even, so no throw and index is 70.
     */
    internal object SingletonState26 : SignalType() {
        @JvmField var counter142 = 1
        @JvmField var index = 0
        init {
            val sum = counter142 + 69
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 121 = 122 is even, so no throw and index is 122.
     */
    internal object SingletonState27 : SignalType() {
        @JvmField var counter128 = 1
        @JvmField var index = 0
        init {
            val sum = counter128 + 121
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 125 = 126.
     */
    internal object SingletonState28 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter139 = 1
        init {
            index = (counter139 + 125) % 128
        }
    }

    /**
     * 0 + 17 = 17 is odd, so the division is skipped and counter130 is 17.
     */
    internal object SingletonState29 : SignalType() {
        @JvmField var counter130: Int
        @JvmField var index = 0
        init {
            counter130 = 1
            val sum = index + 17
            counter130 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 76 / 0
            }
        }
    }

    /**
     * index becomes 1 + 107 = 108.
     */
    internal object SingletonState30 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter145 = 1
        init {
            index = (counter145 + 107) % 128
        }
    }

    /**
     * 1 + 21 = 22 is even, so no throw and index is 22.
     */
    internal object SingletonState31 : SignalType() {
        @JvmField var counter149 = 1
        @JvmField var index = 0
        init {
            val sum = counter149 + 21
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * counter147 ends at 53.
     */
    internal object SingletonState32 : SignalType() {
        @JvmField var counter147: Int
        @JvmField var index = 0
        init {
            counter147 = 1
            counter147 = (index + 53) % 128
        }
    }

    /**
     * index becomes 1 + 5 = 6.
     */
    internal object SingletonState33 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter150 = 1
        init {
            index = (counter150 + 5) % 128
        }
    }

    /**
     * 0 + 89 = 89 is odd, so no throw and counter153 is 89.
     */
    internal object SingletonState34 : SignalType() {
        @JvmField var counter153: Int
        @JvmField var index = 0
        init {
            counter153 = 1
            val sum = index + 89
            counter153 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 65 = 65 is odd, so no throw and counter170 is 65.
     */
    internal object SingletonState35 : SignalType() {
        @JvmField var counter170: Int
        @JvmField var index = 0
        init {
            counter170 = 1
            val sum = index + 65
            counter170 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 39 = 40.
     */
    internal object SingletonState36 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter164 = 1
        init {
            index = (counter164 + 39) % 128
        }
    }

    /**
     * 0 + 61 = 61 is odd, so no throw and counter155 is 61.
     */
    internal object SingletonState37 : SignalType() {
        @JvmField var counter155: Int
        @JvmField var index = 0
        init {
            counter155 = 1
            val sum = index + 61
            counter155 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 55 = 56 is even, so no throw and index is 56.
     */
    internal object SingletonState38 : SignalType() {
        @JvmField var counter167 = 1
        @JvmField var index = 0
        init {
            val sum = counter167 + 55
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 73 = 74.
     */
    internal object SingletonState39 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter172 = 1
        init {
            index = (counter172 + 73) % 128
        }
    }

    /**
     * 1 + 101 = 102 is even, so no throw and index is 102.
     */
    internal object SingletonState40 : SignalType() {
        @JvmField var counter183 = 1
        @JvmField var index = 0
        init {
            val sum = counter183 + 101
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * counter188 ends at 99.
     */
    internal object SingletonState41 : SignalType() {
        @JvmField var counter188: Int
        @JvmField var index = 0
        init {
            counter188 = 1
            counter188 = (index + 99) % 128
        }
    }

    /**
     * 1 + 7 = 8 is even, so no throw and index is 8.
     */
    internal object SingletonState42 : SignalType() {
        @JvmField var counter175 = 1
        @JvmField var index = 0
        init {
            val sum = counter175 + 7
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 23 = 24.
     */
    internal object SingletonState43 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter179 = 1
        init {
            index = (counter179 + 23) % 128
        }
    }

    /**
     * 1 + 85 = 86 is even, so no throw and index is 86.
     */
    internal object SingletonState44 : SignalType() {
        @JvmField var counter186 = 1
        @JvmField var index = 0
        init {
            val sum = counter186 + 85
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * index becomes 1 + 103 = 104.
     */
    internal object SingletonState45 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter22 = 1
        init {
            index = (counter22 + 103) % 128
        }
    }

    /**
     * counter10 ends at 19.
     */
    internal object SingletonState46 : SignalType() {
        @JvmField var counter10: Int
        @JvmField var index = 0
        init {
            counter10 = 1
            counter10 = (index + 19) % 128
        }
    }

    /**
     * 1 + 31 = 32 is even, so no throw and index is 32.
     */
    internal object SingletonState47 : SignalType() {
        @JvmField var counter14 = 1
        @JvmField var index = 0
        init {
            val sum = counter14 + 31
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 41 = 42 is even, so no throw and index is 42.
     */
    internal object SingletonState48 : SignalType() {
        @JvmField var counter190 = 1
        @JvmField var index = 0
        init {
            val sum = counter190 + 41
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 117 = 117 is odd, so no throw and counter17 is 117.
     */
    internal object SingletonState49 : SignalType() {
        @JvmField var counter17: Int
        @JvmField var index = 0
        init {
            counter17 = 1
            val sum = index + 117
            counter17 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 121 = 122 is even, so no throw and index is 122.
     */
    internal object SingletonState50 : SignalType() {
        @JvmField var counter30 = 1
        @JvmField var index = 0
        init {
            val sum = counter30 + 121
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 111 = 112 is even, so no throw and index is 112.
     */
    internal object SingletonState51 : SignalType() {
        @JvmField var counter40 = 1
        @JvmField var index = 0
        init {
            val sum = counter40 + 111
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 113 = 113 is odd, so the division is skipped and counter34 is 113.
     */
    internal object SingletonState52 : SignalType() {
        @JvmField var counter34: Int
        @JvmField var index = 0
        init {
            counter34 = 1
            val sum = index + 113
            counter34 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 2 / 0
            }
        }
    }

    /**
     * 0 + 79 = 79 is odd, so no throw and counter37 is 79.
     */
    internal object SingletonState53 : SignalType() {
        @JvmField var counter37: Int
        @JvmField var index = 0
        init {
            counter37 = 1
            val sum = index + 79
            counter37 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 55 = 55 is odd, so the division is skipped and counter26 is 55.
     */
    internal object SingletonState54 : SignalType() {
        @JvmField var counter26: Int
        @JvmField var index = 0
        init {
            counter26 = 1
            val sum = index + 55
            counter26 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 78 / 0
            }
        }
    }

    /**
     * 1 + 97 = 98 is even, so the != 0 check skips the division and index is 98.
     */
    internal object SingletonState55 : SignalType() {
        @JvmField var counter50 = 1
        @JvmField var index = 0
        init {
            val sum = counter50 + 97
            index = sum % 128
            if (sum % 2 != 0) {
                val quotient = 71 / 0
            }
        }
    }

    /**
     * index becomes 1 + 113 = 114.
     */
    internal object SingletonState56 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter135 = 1
        init {
            index = (counter135 + 113) % 128
        }
    }

    /**
     * counter54 ends at 9.
     */
    internal object SingletonState57 : SignalType() {
        @JvmField var counter54: Int
        @JvmField var index = 0
        init {
            counter54 = 1
            counter54 = (index + 9) % 128
        }
    }

    /**
     * counter59 ends at 85.
     */
    internal object SingletonState58 : SignalType() {
        @JvmField var counter59: Int
        @JvmField var index = 0
        init {
            counter59 = 1
            counter59 = (index + 85) % 128
        }
    }

    /**
     * counter45 ends at 47.
     */
    internal object SingletonState59 : SignalType() {
        @JvmField var counter45: Int
        @JvmField var index = 0
        init {
            counter45 = 1
            counter45 = (index + 47) % 128
        }
    }

    /**
     * index becomes 1 + 75 = 76.
     */
    internal object SingletonState60 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter68 = 1
        init {
            index = (counter68 + 75) % 128
        }
    }

    /**
     * index becomes 1 + 91 = 92.
     */
    internal object SingletonState61 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter63 = 1
        init {
            index = (counter63 + 91) % 128
        }
    }

    /**
     * 1 + 119 = 120 is even, so no throw and index is 120.
     */
    internal object SingletonState62 : SignalType() {
        @JvmField var counter97 = 1
        @JvmField var index = 0
        init {
            val sum = counter97 + 119
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }


    /**
     * cursor becomes 0 + 27 = 27, with no guard.
     */
    object SingletonHolder01 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 27) % 128
        }
    }

    /**
     * Both branches store the same cursor; the branch only decides whether a division follows. 0 +
     * 17 = 17 is odd, so the else branch runs and cursor is 17.
     */
    object SingletonHolder02 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 17) % 2 == 0) {
                // cursor is written before the division, so on this path it would already hold the
                // sum when initialization fails.
                cursor = (seed + 17) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 83 / 0
            } else {
                cursor = (seed + 17) % 128
            }
        }
    }

    /**
     * 0 + 103 = 103 is odd, so the else branch stores 103 without throwing.
     */
    object SingletonHolder03 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 103) % 2 == 0) {
                cursor = (seed + 103) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 85 / 0
            } else {
                cursor = (seed + 103) % 128
            }
        }
    }

    /**
     * 0 + 7 = 7 is odd, so the else branch stores 7 without throwing.
     */
    object SingletonHolder04 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 7) % 2 == 0) {
                cursor = (seed + 7) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 7) % 128
            }
        }
    }

    /**
     * Here the throwing side is the odd branch; 1 + 65 = 66 is even, so the first branch stores 66
     * and returns normally.
     */
    object SingletonHolder05 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 65) % 2 == 0) {
                cursor = (seed + 65) % 128
            } else {
                cursor = (seed + 65) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 59 = 60.
     */
    object SingletonHolder06 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 59) % 128
    }

    /**
     * 1 + 29 = 30 is even, so the first branch stores 30 and the division is not reached.
     */
    object SingletonHolder07 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 29) % 2 == 0) {
                cursor = (seed + 29) % 128
            } else {
                cursor = (seed + 29) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 78 / 0
            }
        }
    }

    /**
     * 1 + 69 = 70 is even, so the non-throwing branch stores 70.
     */
    object SingletonHolder08 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 69) % 2 == 0) {
                cursor = (seed + 69) % 128
            } else {
                cursor = (seed + 69) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * cursor becomes 7, with no guard.
     */
    object SingletonHolder09 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 7) % 128
        }
    }

    /**
     * 1 + 73 = 74 is even, so the first branch stores 74.
     */
    object SingletonHolder10 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 73) % 2 == 0) {
                cursor = (seed + 73) % 128
            } else {
                cursor = (seed + 73) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 64 / 0
            }
        }
    }

    /**
     * 0 + 87 = 87 is odd, so the else branch stores 87.
     */
    object SingletonHolder11 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 87) % 2 == 0) {
                cursor = (seed + 87) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 87) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 13 = 14.
     */
    object SingletonHolder12 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 13) % 128
    }

    /**
     * The initializer gives 1 + 37 = 38.
     */
    object SingletonHolder13 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 37) % 128
    }

    /**
     * 1 + 41 = 42 is even, so the non-throwing branch stores 42.
     */
    object SingletonHolder14 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 41) % 2 == 0) {
                cursor = (seed + 41) % 128
            } else {
                cursor = (seed + 41) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 43 = 44.
     */
    object SingletonHolder15 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 43) % 128
    }

    /**
     * cursor becomes 107.
     */
    object SingletonHolder16 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 107) % 128
        }
    }

    /**
     * 1 + 31 = 32 is even, so the first branch stores 32.
     */
    object SingletonHolder17 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 31) % 2 == 0) {
                cursor = (seed + 31) % 128
            } else {
                cursor = (seed + 31) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 96 / 0
            }
        }
    }

    /**
     * 1 + 69 = 70 is even, so the first branch stores 70.
     */
    object SingletonHolder18 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 69) % 2 == 0) {
                cursor = (seed + 69) % 128
            } else {
                cursor = (seed + 69) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 96 / 0
            }
        }
    }

    /**
     * 1 + 81 = 82 is even, so the first branch stores 82.
     */
    object SingletonHolder19 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 81) % 2 == 0) {
                cursor = (seed + 81) % 128
            } else {
                cursor = (seed + 81) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 13 = 13 is odd, so the else branch stores 13.
     */
    object SingletonHolder20 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 13) % 2 == 0) {
                cursor = (seed + 13) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 13) % 128
            }
        }
    }

    /**
     * 0 + 1 = 1 is odd, so the else branch stores 1, equal to cursor's starting value.
     */
    object SingletonHolder21 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 1) % 2 == 0) {
                cursor = (seed + 1) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 1) % 128
            }
        }
    }

    /**
     * 1 + 21 = 22 is even, so the first branch stores 22.
     */
    object SingletonHolder22 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 21) % 2 == 0) {
                cursor = (seed + 21) % 128
            } else {
                cursor = (seed + 21) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * cursor becomes 51.
     */
    object SingletonHolder23 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 51) % 128
        }
    }

    /**
     * 0 + 35 = 35 is odd, so the else branch stores 35.
     */
    object SingletonHolder24 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 35) % 2 == 0) {
                cursor = (seed + 35) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 35) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 45 = 46.
     */
    object SingletonHolder25 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 45) % 128
    }

    /**
     * cursor becomes 17.
     */
    object SingletonHolder26 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 17) % 128
        }
    }

    /**
     * cursor becomes 55.
     */
    object SingletonHolder27 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 55) % 128
        }
    }

    /**
     * The initializer gives 1 + 49 = 50.
     */
    object SingletonHolder28 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 49) % 128
    }

    /**
     * cursor becomes 35.
     */
    object SingletonHolder29 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 35) % 128
        }
    }

    /**
     * cursor becomes 71.
     */
    object SingletonHolder30 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 71) % 128
        }
    }

    /**
     * 1 + 87 = 88 is even, so the first branch stores 88.
     */
    object SingletonHolder31 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 87) % 2 == 0) {
                cursor = (seed + 87) % 128
            } else {
                cursor = (seed + 87) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 93 = 94 is even, so the first branch stores 94.
     */
    object SingletonHolder32 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 93) % 2 == 0) {
                cursor = (seed + 93) % 128
            } else {
                cursor = (seed + 93) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 51 / 0
            }
        }
    }

    /**
     * 1 + 107 = 108 is even, so the first branch stores 108.
     */
    object SingletonHolder33 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 107) % 2 == 0) {
                cursor = (seed + 107) % 128
            } else {
                cursor = (seed + 107) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 105 = 105 is odd, so the else branch stores 105.
     */
    object SingletonHolder34 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 105) % 2 == 0) {
                cursor = (seed + 105) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 105) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 97 = 98.
     */
    object SingletonHolder35 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 97) % 128
    }

    /**
     * 1 + 51 = 52 is even, so the first branch stores 52.
     */
    object SingletonHolder36 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 51) % 2 == 0) {
                cursor = (seed + 51) % 128
            } else {
                cursor = (seed + 51) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * cursor becomes 9.
     */
    object SingletonHolder37 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 9) % 128
        }
    }

    /**
     * cursor becomes 51.
     */
    object SingletonHolder38 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 51) % 128
        }
    }

    /**
     * cursor becomes 75.
     */
    object SingletonHolder39 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 75) % 128
        }
    }

    /**
     * The initializer gives 1 + 9 = 10.
     */
    object SingletonHolder40 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 9) % 128
    }

    /**
     * 0 + 91 = 91 is odd, so the else branch stores 91 and the division is skipped.
     */
    object SingletonHolder41 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 91) % 2 == 0) {
                cursor = (seed + 91) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 88 / 0
            } else {
                cursor = (seed + 91) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 81 = 82.
     */
    object SingletonHolder42 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 81) % 128
    }

    /**
     * 1 + 119 = 120 is even, so the first branch stores 120.
     */
    object SingletonHolder43 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 119) % 2 == 0) {
                cursor = (seed + 119) % 128
            } else {
                cursor = (seed + 119) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 115 = 115 is odd, so the else branch stores 115.
     */
    object SingletonHolder44 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 115) % 2 == 0) {
                cursor = (seed + 115) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 115) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 17 = 18.
     */
    object SingletonHolder45 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 17) % 128
    }

    /**
     * 1 + 49 = 50 is even, so the first branch stores 50.
     */
    object SingletonHolder46 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 49) % 2 == 0) {
                cursor = (seed + 49) % 128
            } else {
                cursor = (seed + 49) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 29 = 30.
     */
    object SingletonHolder47 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 29) % 128
    }

    /**
     * 1 + 103 = 104 is even, so the first branch stores 104.
     */
    object SingletonHolder48 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 103) % 2 == 0) {
                cursor = (seed + 103) % 128
            } else {
                cursor = (seed + 103) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 69 = 70.
     */
    object SingletonHolder49 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 69) % 128
    }

    /**
     * The initializer gives 1 + 95 = 96.
     */
    object SingletonHolder50 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 95) % 128
    }

    /**
     * 0 + 49 = 49 is odd, so the else branch stores 49.
     */
    object SingletonHolder51 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 49) % 2 == 0) {
                cursor = (seed + 49) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 49) % 128
            }
        }
    }

    /**
     * The initializer gives 1 + 107 = 108.
     */
    object SingletonHolder52 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 107) % 128
    }

    /**
     * The initializer gives 1 + 115 = 116.
     */
    object SingletonHolder53 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 115) % 128
    }

    /**
     * 1 + 53 = 54 is even, so the first branch stores 54.
     */
    object SingletonHolder54 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 53) % 2 == 0) {
                cursor = (seed + 53) % 128
            } else {
                cursor = (seed + 53) % 128
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 60 / 0
            }
        }
    }

    /**
     * 1 + 67 = 68 is even, so the first branch stores 68.
     */
    object SingletonHolder55 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 67) % 2 == 0) {
                cursor = (seed + 67) % 128
            } else {
                cursor = (seed + 67) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * cursor becomes 69.
     */
    object SingletonHolder56 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 69) % 128
        }
    }

    /**
     * cursor becomes 79.
     */
    object SingletonHolder57 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 79) % 128
        }
    }

    /**
     * cursor becomes 71.
     */
    object SingletonHolder58 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 71) % 128
        }
    }

    /**
     * cursor becomes 45.
     */
    object SingletonHolder59 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 45) % 128
        }
    }

    /**
     * 1 + 41 = 42 is even, so the first branch stores 42.
     */
    object SingletonHolder60 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = 0

        init {
            if ((seed + 41) % 2 == 0) {
                cursor = (seed + 41) % 128
            } else {
                cursor = (seed + 41) % 128
                throw NullPointerException()
            }
        }
    }

    /**
     * 0 + 77 = 77 is odd, so the else branch stores 77.
     */
    object SingletonHolder61 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 77) % 2 == 0) {
                cursor = (seed + 77) % 128
                throw NullPointerException()
            } else {
                cursor = (seed + 77) % 128
            }
        }
    }


    /**
     * The guard recomputes counter + 17 rather than reading state, which gives the same parity
     * because 128 is even. 17 is odd, so no throw and state is 17.
     */
    object StateSlot1 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 17) % 128

            if ((counter + 17) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 61 = 62 is even, so the bare division is not evaluated and state is 62.
     */
    object StateSlot2 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 61) % 128

            if ((counter + 61) % 2 != 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 0 + 93 = 93.
     */
    object StateSlot3 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 93) % 128
    }

    /**
     * 0 + 111 = 111 is odd, so the division is skipped and state is 111.
     */
    object StateSlot4 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 111) % 128

            if ((counter + 111) % 2 == 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 87.
     */
    object StateSlot5 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 87) % 128
    }

    /**
     * 1 + 69 = 70 is even, so the division is skipped and state is 70.
     */
    object StateSlot6 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 69) % 128

            if ((counter + 69) % 2 != 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 99 = 100.
     */
    object StateSlot7 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 99) % 128
    }

    /**
     * The initializer gives 1 + 27 = 28.
     */
    object StateSlot8 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 27) % 128
    }

    /**
     * 1 + 85 = 86 is even, so the division is skipped and state is 86.
     */
    object StateSlot9 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 85) % 128

            if ((counter + 85) % 2 != 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 1 + 115 = 116.
     */
    object StateSlot10 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 115) % 128
    }

    /**
     * 0 + 121 = 121 is odd, so no throw and state is 121.
     */
    object StateSlot11 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 121) % 128

            if ((counter + 121) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 47 = 48.
     */
    object StateSlot12 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 47) % 128
    }

    /**
     * 115 is odd, so no throw and state is 115.
     */
    object StateSlot13 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 115) % 128

            if ((counter + 115) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 55 = 56.
     */
    object StateSlot14 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 55) % 128
    }

    /**
     * The initializer gives 3.
     */
    object StateSlot15 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 3) % 128
    }

    /**
     * 97 is odd, so no throw and state is 97.
     */
    object StateSlot16 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 97) % 128

            if ((counter + 97) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 109.
     */
    object StateSlot17 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 109) % 128
    }

    /**
     * The initializer gives 1 + 85 = 86.
     */
    object StateSlot18 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 85) % 128
    }

    /**
     * The initializer gives 57.
     */
    object StateSlot19 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 57) % 128
    }

    /**
     * 53 is odd, so no throw and state is 53.
     */
    object StateSlot20 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 53) % 128

            if ((counter + 53) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 107 = 108 is even, so the division is skipped and state is 108.
     */
    object StateSlot21 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 107) % 128

            if ((counter + 107) % 2 != 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 31.
     */
    object StateSlot22 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 31) % 128
    }

    /**
     * The initializer gives 1 + 33 = 34.
     */
    object StateSlot23 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 33) % 128
    }

    /**
     * The initializer gives 73.
     */
    object StateSlot24 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 73) % 128
    }

    /**
     * The initializer gives 1 + 49 = 50.
     */
    object StateSlot25 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 49) % 128
    }

    /**
     * The initializer gives 79.
     */
    object StateSlot26 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 79) % 128
    }

    /**
     * The initializer gives 1 + 125 = 126.
     */
    object StateSlot27 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 125) % 128
    }

    /**
     * 1 + 5 = 6 is even, so the division is skipped and state is 6.
     */
    object StateSlot28 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 5) % 128

            if ((counter + 5) % 2 != 0) {
                1 / 0
            }
        }
    }

    /**
     * 107 is odd, so the division is skipped and state is 107.
     */
    object StateSlot29 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 107) % 128

            if ((counter + 107) % 2 == 0) {
                1 / 0
            }
        }
    }

    /**
     * 1 + 117 = 118 is even, so no throw and state is 118.
     */
    object StateSlot30 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 117) % 128

            if ((counter + 117) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 97 = 98.
     */
    object StateSlot31 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 97) % 128
    }

    /**
     * 103 is odd, so the division is skipped and state is 103.
     */
    object StateSlot32 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 103) % 128

            if ((counter + 103) % 2 == 0) {
                1 / 0
            }
        }
    }

    /**
     * 123 is odd, so no throw and state is 123.
     */
    object StateSlot33 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 123) % 128

            if ((counter + 123) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 121.
     */
    object StateSlot34 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 121) % 128
    }

    /**
     * 53 is odd, so the division is skipped and state is 53.
     */
    object StateSlot35 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 53) % 128

            if ((counter + 53) % 2 == 0) {
                1 / 0
            }
        }
    }

    /**
     * The initializer gives 5.
     */
    object StateSlot36 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 5) % 128
    }

    /**
     * The initializer gives 35.
     */
    object StateSlot37 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 35) % 128
    }

    /**
     * 1 + 7 = 8 is even, so no throw and state is 8.
     */
    object StateSlot38 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 7) % 128

            if ((counter + 7) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 21.
     */
    object StateSlot39 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 21) % 128
    }

    /**
     * 1 + 69 = 70 is even, so no throw and state is 70.
     */
    object StateSlot40 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 69) % 128

            if ((counter + 69) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 35.
     */
    object StateSlot41 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 35) % 128
    }

    /**
     * 65 is odd, so no throw and state is 65.
     */
    object StateSlot42 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 65) % 128

            if ((counter + 65) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 31 = 32 is even, so no throw and state is 32.
     */
    object StateSlot43 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 31) % 128

            if ((counter + 31) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 103 = 104.
     */
    object StateSlot44 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 103) % 128
    }

    /**
     * The initializer gives 121.
     */
    object StateSlot45 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 121) % 128
    }

    /**
     * 17 is odd, so the division is skipped and state is 17.
     */
    object StateSlot46 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 17) % 128

            if ((counter + 17) % 2 == 0) {
                1 / 0
            }
        }
    }

    /**
     * 1 + 5 = 6 is even, so no throw and state is 6.
     */
    object StateSlot47 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 5) % 128

            if ((counter + 5) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 33 = 34 is even, so no throw and state is 34.
     */
    object StateSlot48 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 33) % 128

            if ((counter + 33) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 83 is odd, so no throw and state is 83.
     */
    object StateSlot49 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 83) % 128

            if ((counter + 83) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 13 = 14 is even, so no throw and state is 14.
     */
    object StateSlot50 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 13) % 128

            if ((counter + 13) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 27.
     */
    object StateSlot51 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 27) % 128
    }

    /**
     * The initializer gives 3.
     */
    object StateSlot52 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 3) % 128
    }

    /**
     * 121 is odd, so no throw and state is 121.
     */
    object StateSlot53 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 121) % 128

            if ((counter + 121) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 81 = 82.
     */
    object StateSlot54 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 81) % 128
    }

    /**
     * 39 is odd, so no throw and state is 39.
     */
    object StateSlot55 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 39) % 128

            if ((counter + 39) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 75 = 76.
     */
    object StateSlot56 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 75) % 128
    }

    /**
     * 53 is odd, so no throw and state is 53.
     */
    object StateSlot57 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (counter + 53) % 128

            if ((counter + 53) % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 17 = 18.
     */
    object StateSlot58 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 17) % 128
    }

    /**
     * The initializer gives 83.
     */
    object StateSlot59 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 83) % 128
    }

    /**
     * 1 + 35 = 36 is even, so no throw and state is 36.
     */
    object StateSlot60 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 35) % 128

            if ((counter + 35) % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * The initializer gives 1 + 3 = 4.
     */
    object StateSlot61 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 3) % 128
    }

    /**
     * The initializer gives 125.
     */
    object StateSlot62 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 125) % 128
    }

    // Entries read by the signal collectors and the request builders, each one encoded string.
    object A2_2 : SignalType()
    /**
     * These objects declare no fields or init blocks, so loading one cannot throw from a parity
     * check. Their only behaviour is the inherited loadText, driven by getOrdinal().
     */
    object A4_2 : SignalType()
    object AndroidBuildKeys : SignalType()
    object AndroidVersionKeys : SignalType()
    object B2_2 : SignalType()
    object B4_2 : SignalType()
    object BROWSER_INTEGRATION : SignalType()
    object BooleanValue : SignalType()
    object C1_2 : SignalType()
    object C5_2 : SignalType()
    object ClientIdKey : SignalType()
    object CountAKey : SignalType()
    object CountBKey : SignalType()
    object CountCKey : SignalType()
    object D5_2 : SignalType()
    object D6_2 : SignalType()
    object E2_2 : SignalType()
    object E5_2 : SignalType()
    object F1_2 : SignalType()
    object F3_2 : SignalType()
    object F4_2 : SignalType()
    object FlagAKey : SignalType()
    object FlagBKey : SignalType()
    object FlagCKey : SignalType()
    object FlagDKey : SignalType()
    object FlagEKey : SignalType()
    object FlagFKey : SignalType()
    object FlagsKey : SignalType()
    object FloatLabel : SignalType()
    object G4_2 : SignalType()
    object G7_2 : SignalType()
    object H1_2 : SignalType()
    object H2_2 : SignalType()
    object H3_2 : SignalType()
    object H4_2 : SignalType()
    object HeaderValue : SignalType()
    object I4_2 : SignalType()
    object I5_2 : SignalType()
    object I_2 : SignalType()
    object IntLabel : SignalType()
    object J4_2 : SignalType()
    object J5_2 : SignalType()
    object JoinSeparator : SignalType()
    object K3_2 : SignalType()
    object K4_2 : SignalType()
    object K5_2 : SignalType()
    object L3_2 : SignalType()
    object L4_2 : SignalType()
    object L5_2 : SignalType()
    object LayoutScanner : SignalType()
    object ListMapLabel : SignalType()
    object LocationSignal : SignalType()
    object LongResultLabel : SignalType()
    object M3_2 : SignalType()
    object M4_2 : SignalType()
    object M5_2 : SignalType()
    object N3_2 : SignalType()
    object N4_2 : SignalType()
    object N5_2 : SignalType()
    object O3_2 : SignalType()
    object O4_2 : SignalType()
    object O5_2 : SignalType()
    object O_2 : SignalType()
    object P3_2 : SignalType()
    object P4_2 : SignalType()
    object P5_2 : SignalType()
    object P7_2 : SignalType()
    object PayloadCode : SignalType()
    object PayloadFirst : SignalType()
    object PayloadSecond : SignalType()
    object ProbeStatus : SignalType()
    object Q1_2 : SignalType()
    object Q3_2 : SignalType()
    object Q4_2 : SignalType()
    object Q5_2 : SignalType()
    object R3_2 : SignalType()
    object R4_2 : SignalType()
    object R5_2 : SignalType()
    object R6_2 : SignalType()
    object ReadingFirst : SignalType()
    object ReadingSecond : SignalType()
    object S1_2 : SignalType()
    object S3_2 : SignalType()
    object S4_2 : SignalType()
    object S5_2 : SignalType()
    object SecondEntryKey : SignalType()
    object SignalCode : SignalType()
    object SignalTimestamp : SignalType()
    /**
     * These names repeat the SingletonHolder pattern but have none of its seed or cursor fields,
     * so nothing set in the numbered holders above applies to them.
     */
    object SingletonHolder102 : SignalType()
    object SingletonHolder132 : SignalType()
    object SingletonHolder142 : SignalType()
    object SingletonHolder152 : SignalType()
    object SingletonHolder182 : SignalType()
    object SingletonHolder192 : SignalType()
    object SingletonHolder202 : SignalType()
    object SingletonHolder272 : SignalType()
    object SingletonHolder282 : SignalType()
    object SingletonHolder292 : SignalType()
    object SingletonHolder342 : SignalType()
    object SingletonHolder362 : SignalType()
    object SingletonHolder402 : SignalType()
    object SingletonHolder452 : SignalType()
    object SizeAKey : SignalType()
    object SizeBKey : SignalType()
    object SnapshotValue : SignalType()
    /**
     * These names repeat the StateHolder pattern but carry no seed or state; they share only the
     * companion counters that loadText updates.
     */
    object StateHolder01 : SignalType()
    object StateHolder02 : SignalType()
    object StateHolder06 : SignalType()
    object StateHolder07 : SignalType()
    object StateHolder08 : SignalType()
    object StateHolder12 : SignalType()
    object StateHolder13 : SignalType()
    object StateHolder19 : SignalType()
    object StateHolder26 : SignalType()
    object StateHolder27 : SignalType()
    object StateHolder30 : SignalType()
    object StateHolder32 : SignalType()
    object StateHolder33 : SignalType()
    object StateHolder40 : SignalType()
    object StateHolder49 : SignalType()
    object StateHolder50 : SignalType()
    object StringMapLabel : SignalType()
    object StringSignal : SignalType()
    /**
     * Every object from here on is a stateless singleton. Two of them share an entry only if their
     * getOrdinal() values match.
     */
    object T0_2 : SignalType()
    object T3_2 : SignalType()
    object T4_2 : SignalType()
    object T5_2 : SignalType()
    object TextValue : SignalType()
    object TimestampAKey : SignalType()
    object TimestampBKey : SignalType()
    object TimestampCKey : SignalType()
    object TokenParam : SignalType()
    object TouchRecorder : SignalType()
    object U0_2 : SignalType()
    object U3_2 : SignalType()
    object U4_2 : SignalType()
    object U5_2 : SignalType()
    object U6_2 : SignalType()
    object V0_2 : SignalType()
    object V3_2 : SignalType()
    object V4_2 : SignalType()
    object V5_2 : SignalType()
    object W0_2 : SignalType()
    object W3_2 : SignalType()
    object W4_2 : SignalType()
    object W5_2 : SignalType()
    object X0_2 : SignalType()
    object X3_2 : SignalType()
    object X4_2 : SignalType()
    object X5_2 : SignalType()
    object Y0_2 : SignalType()
    object Y3_2 : SignalType()
    object Y4_2 : SignalType()
    object Y5_2 : SignalType()
    object Z0_2 : SignalType()
    object Z3_2 : SignalType()
    object Z4_2 : SignalType()
    object Z5_2 : SignalType()
    object a1_2 : SignalType()
    object a4_2 : SignalType()
    object a5_2 : SignalType()
    object a6_2 : SignalType()
    object b1_2 : SignalType()
    object b4_2 : SignalType()
    object b5_2 : SignalType()
    object b6_2 : SignalType()
    object c1_2 : SignalType()
    object c4_2 : SignalType()
    object c5_2 : SignalType()
    object c6_2 : SignalType()
    object d1_2 : SignalType()
    object d2_2 : SignalType()
    object d4_2 : SignalType()
    object d5_2 : SignalType()
    object d6_2 : SignalType()
    object e1_2 : SignalType()
    object e2_2 : SignalType()
    object e6_2 : SignalType()
    object f1_2 : SignalType()
    object f6_2 : SignalType()
    object g1_2 : SignalType()
    object g2_2 : SignalType()
    object g6_2 : SignalType()
    object h4_2 : SignalType()
    object h5_2 : SignalType()
    object h6_2 : SignalType()
    object h7_2 : SignalType()
    object i0_2 : SignalType()
    object i2_2 : SignalType()
    object i4_2 : SignalType()
    object i5_2 : SignalType()
    object j2_2 : SignalType()
    object j4_2 : SignalType()
    object j5_2 : SignalType()
    object k2_2 : SignalType()
    object k4_2 : SignalType()
    object k5_2 : SignalType()
    object l2_2 : SignalType()
    object l4_2 : SignalType()
    object l5_2 : SignalType()
    object l6_2 : SignalType()
    object m2_2 : SignalType()
    object m4_2 : SignalType()
    object m5_2 : SignalType()
    object m6_2 : SignalType()
    object n4_2 : SignalType()
    object n5_2 : SignalType()
    object n6_2 : SignalType()
    object o4_2 : SignalType()
    object o5_2 : SignalType()
    object o6_2 : SignalType()
    object p2_2 : SignalType()
    object p3_2 : SignalType()
    object p4_2 : SignalType()
    object p5_2 : SignalType()
    object p6_2 : SignalType()
    object q4_2 : SignalType()
    object q5_2 : SignalType()
    object q6_2 : SignalType()
    object r4_2 : SignalType()
    object r5_2 : SignalType()
    object r6_2 : SignalType()
    object s1_2 : SignalType()
    object s4_2 : SignalType()
    object s5_2 : SignalType()
    object s6_2 : SignalType()
    object t4_2 : SignalType()
    object t5_2 : SignalType()
    object t7_2 : SignalType()
    object u4_2 : SignalType()
    object u5_2 : SignalType()
    object u6_2 : SignalType()
    object v4_2 : SignalType()
    object v5_2 : SignalType()
    object v6_2 : SignalType()
    object w3_2 : SignalType()
    object w4_2 : SignalType()
    object w5_2 : SignalType()
    object w6_2 : SignalType()
    object w_2 : SignalType()
    object x4_2 : SignalType()
    object x5_2 : SignalType()
    object y4_2 : SignalType()
    object y5_2 : SignalType()
    object y6_2 : SignalType()
    object z4_2 : SignalType()
    object z5_2 : SignalType()
    object z6_2 : SignalType()
    /**
     * Last entry of the hierarchy: because the class is sealed, a when over it in this module can
     * be exhaustive only while every subtype above is covered.
     */
    object z_2 : SignalType()
}
