package com.zalmeza.android.fpjs_pro_internal

import android.os.Process
import kotlin.text.Charsets

sealed class SignalType {

    // Decrypts this type's encoded entry and decodes it as UTF-8.
    fun loadText(): String {
        // The entry is picked by getOrdinal(). If that entry is not a ByteArray, the cast throws
        // ClassCastException before any decryption happens.
        val text = String(
            CpuTimeHelper.currentValue()
                .decrypt(EncodedStrings.entries()[getOrdinal()] as ByteArray),
            Charsets.UTF_8,
        )
        // This reads the companion's branchSeed, not the one declared in a subclass object. With
        // it at 0, step is 5, which is odd, so the division below is skipped and branchState
        // becomes 5.
        val step = branchSeed + 5
        branchState = step % 128
        if (step % 2 == 0) {
            val trap = 65 / 0
        }
        return text
    }

    object Signal01 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        /**
         * init runs after the property initializers above it, so branchState is already 1 here.
         * Step is 12, which is even, so nothing is thrown and branchSeed becomes 12.
         */
        init {
            val step = branchState + 11
            branchSeed = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Signal02 : SignalType() {
        @JvmField var branchState = 1
        /**
         * Declaration order matters here: branchState must come first, giving 1 + 103 = 104. If
         * this line moved above it, it would read the JVM default of 0 and give 103.
         */
        @JvmField var branchSeed = (branchState + 103) % 128
    }

    object Signal03 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 115) % 128
    }

    object Signal04 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            // With branchSeed at 0, step is 39, which is odd, so the object loads without throwing
            // and branchState becomes 39.
            val step = branchSeed + 39
            branchState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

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

    object Signal06 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            // branchSeed has already been set to 0 by its initializer, so branchState becomes 7.
            // The modulo keeps it in 0..127 only while branchSeed is non-negative.
            branchState = (branchSeed + 7) % 128
        }
    }

    object Signal07 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            // 1 + 91 = 92, which is even, so the division by zero is not reached and branchSeed
            // becomes 92.
            val step = branchState + 91
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 58 / 0
            }
        }
    }

    object Signal08 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 87) % 128
    }

    object Signal09 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            // 0 + 9 = 9, which is odd, so the division is skipped.
            val step = branchSeed + 9
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 54 / 0
            }
        }
    }

    object Signal10 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 57) % 128
        }
    }

    object Signal11 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 31) % 128
    }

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

    object Signal14 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 35) % 128
    }

    object Signal15 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 45) % 128
        }
    }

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

    object Signal17 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 17) % 128
    }

    object Signal18 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 23) % 128
    }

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

    object Signal20 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            // 1 + 83 = 84, which is even, so the division is skipped.
            val step = branchState + 83
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 58 / 0
            }
        }
    }

    object Signal21 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 73) % 128
        }
    }

    object Signal22 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 13) % 128
        }
    }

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

    object Signal24 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 13) % 128
    }

    object Signal25 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 33) % 128
        }
    }

    object Signal26 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 27) % 128
    }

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

    object Signal28 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 73) % 128
    }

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

    object Signal30 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 25) % 128
    }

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

    object Signal33 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 93) % 128
        }
    }

    object Signal34 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 45) % 128
    }

    object Signal35 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            // 0 + 7 = 7, which is odd, so the division is skipped.
            val step = branchSeed + 7
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 85 / 0
            }
        }
    }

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

    object Signal38 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 21) % 128
    }

    object Signal39 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 115) % 128
        }
    }

    object Signal40 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = 0

        init {
            // 1 + 35 = 36, which is even, so the division is skipped.
            val step = branchState + 35
            branchSeed = step % 128
            if (step % 2 != 0) {
                val trap = 88 / 0
            }
        }
    }

    object Signal41 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 5) % 128
        }
    }

    object Signal42 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 19) % 128
        }
    }

    object Signal43 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 29) % 128
    }

    object Signal44 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 11) % 128
    }

    object Signal45 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 33) % 128
        }
    }

    object Signal46 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 111) % 128
        }
    }

    object Signal47 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 59) % 128
        }
    }

    object Signal48 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 5) % 128
        }
    }

    object Signal49 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 75) % 128
        }
    }

    object Signal50 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 93) % 128
        }
    }

    object Signal51 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            // 0 + 65 = 65, which is odd, so the division is skipped.
            val step = branchSeed + 65
            branchState = step % 128
            if (step % 2 == 0) {
                val trap = 84 / 0
            }
        }
    }

    object Signal52 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 91) % 128
    }

    object Signal53 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 79) % 128
        }
    }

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

    object Signal56 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 107) % 128
    }

    object Signal57 : SignalType() {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1

        init {
            branchState = (branchSeed + 57) % 128
        }
    }

    object Signal58 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 89) % 128
    }

    object Signal59 : SignalType() {
        @JvmField var branchState = 1
        @JvmField var branchSeed = (branchState + 17) % 128
    }

    companion object {
        // Counters that steer the dead branches guarding loadText().
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1
    }

    object CpuTimeHelper {
        @JvmField var branchSeed = 0
        @JvmField var branchState = 1
        @JvmField var callCount = 0
        @JvmField var cachedCpuTime = 0

        @JvmStatic
        fun getLazyValue(): Decryptor {
            branchState = (branchSeed + 9) % 128
            // The lazy's value is cast without a check; any other type fails here with
            // ClassCastException.
            val value = SignalType.getInstanceLazy().value as Decryptor
            // With branchSeed at 0, step is 75, which is odd, so the value is returned and
            // branchState ends as 75.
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
            // The first call (callCount 0) always refreshes. Calls 1 through 7784735 return the
            // cache, and call 7784736 refreshes again.
            val count = callCount
            val slot = count % 7784736
            // This is an Int counter, so after 2147483647 calls it wraps to negative. Kotlin's %
            // then yields values in -7784735..0, so a refresh still happens only when the
            // remainder is exactly 0.
            callCount = count + 1
            if (slot != 0) {
                // Until the first refresh, cachedCpuTime holds its initial 0; the first call
                // always refreshes, though, so callers never see that value.
                return cachedCpuTime
            }
            // getElapsedCpuTime returns milliseconds as a Long. toInt keeps the low 32 bits, so
            // readings past about 24.8 days of process CPU time wrap to negative.
            cachedCpuTime = Process.getElapsedCpuTime().toInt()
            return cachedCpuTime
        }

        @JvmStatic
        fun currentValue(): Decryptor {
            // With branchSeed at 0, step is 63, which is odd, so control skips the block and
            // reaches the single getLazyValue call at the end.
            val step = branchSeed + 63
            branchState = step % 128
            if (step % 2 == 0) {
                val value = getLazyValue()
                val trap = 16 / 0
                return value
            }
            return getLazyValue()
        }
    }
}
