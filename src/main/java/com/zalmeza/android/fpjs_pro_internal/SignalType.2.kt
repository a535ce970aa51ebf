package com.zalmeza.android.fpjs_pro_internal

// Nested singleton objects, each of which derives a state value from a seed with a fixed offset.
// The parity checks in the initializers never fire for the values set here.
internal sealed class SignalType {

    /**
     * Every holder keeps the same rule: state is (seed + odd offset) % 128, computed once when the
     * object is first touched. With seeds of 0 or 1 and offsets up to 125, the sum stays at most
     * 126, so the modulo never wraps and state stays in 0..127.
     */
    object SensorHolder : SignalType() {

        /**
         * Reading or writing this field from outside first runs the object's initializer. The
         * checks below therefore only ever see the declared seed, never a value set later.
         */
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        /**
         * Initializers and init blocks run in textual order, so seed is already set when this
         * runs. The initial 1 on state is always replaced (0 + 91 = 91).
         */
        init {
            state = (seed + 91) % 128
        }
    }

    object ConfigHolder : SignalType() {

        @JvmField var seed: Int = 1
        /**
         * No initializer here, so state gets its only value in the init block below (1 + 101 =
         * 102).
         */
        @JvmField var state: Int

        init {
            val sum = seed + 101
            state = sum % 128
            // Every offset here is odd, so a seed of 1 gives an even sum and this odd-sum check
            // does not throw (1 + 101 = 102). Changing the seed to 0 flips the parity, and the
            // object then fails on first access.
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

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

    object ResultMapper2 : SignalType() {

        @JvmField var seed: Int = 1
        /**
         * Here state is computed in its own initializer, which works only because seed is declared
         * above it. If the two lines were swapped, seed would still read 0 and state would be 11
         * instead of 12.
         */
        @JvmField var state: Int = (seed + 11) % 128
    }

    object CameraListProvider : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // With seed 0, state equals the offset, here 17.
            state = (seed + 17) % 128
        }
    }

    object SourceResultFactory : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 67) % 128
    }

    object TimerHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 83) % 128
    }

    object ClockHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 11
            state = sum % 128
            // Here the seed is 0, so the sum is odd (0 + 11 = 11). Holders with seed 0 test for an
            // even sum, which is the opposite test from the seed-1 holders, so neither kind fires
            // as written.
            if (sum % 2 == 0) {
                // Int division by zero throws ArithmeticException. Thrown from an object
                // initializer, it surfaces as ExceptionInInitializerError, and any later access to
                // the object fails as well.
                val quotient = 26 / 0
            }
        }
    }

    object ChunkStore : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 99) % 128
        }
    }

    object DorreFenConfirmationViewModel : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 87) % 128
    }

    object LogHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 123
            state = sum % 128
            if (sum % 2 != 0) {
                // 1 + 123 = 124, which is even, so this check does not throw and state is 124.
                throw NullPointerException()
            }
        }
    }

    object PathHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 97) % 128
    }

    object SensorKind : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 113) % 128
        }
    }

    object RealityCheckView : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 119) % 128
        }
    }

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

    object ErrorHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 3
            state = sum % 128
            // 1 + 3 = 4, which is even, so state is 4 and the check does not fire.
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object BufferHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 87) % 128
        }
    }

    object StreamHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int

        init {
            val sum = seed + 75
            state = sum % 128
            if (sum % 2 != 0) {
                // The sum is 1 + 75 = 76, so this division is never reached. A seed of 0 would
                // make the sum 75, which is odd, and the initializer would then throw.
                val quotient = 77 / 0
            }
        }
    }

    object ThreadHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 83
            state = sum % 128
            // 0 + 83 = 83, which is odd, so this even-sum check does not throw.
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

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

    object ResultHolder : SignalType() {

        @JvmField var seed: Int = 1
        /**
         * This has the same seed and offset as ResultMapper2, so both hold 12. The values are not
         * unique across holders; EventHolder and EntryHolder both hold 23, for example.
         */
        @JvmField var state: Int = (seed + 11) % 128
    }

    object EventHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 23) % 128
        }
    }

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

    object LocationPermissionProvider : SignalType() {

        @JvmField var seed: Int = 1
        /**
         * 1 + 125 = 126 is the largest sum in the class. A seed of 3 or more would wrap here, for
         * example 3 + 125 = 128, which gives 0.
         */
        @JvmField var state: Int = (seed + 125) % 128
    }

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

    object BooleanResultConverter : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 121) % 128
        }
    }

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

    object Timestamps : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 61) % 128
    }

    object GservicesUri : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 109) % 128
        }
    }

    object ChecksumHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // 0 + 125 = 125, which is below 128, so state keeps the full offset.
            state = (seed + 125) % 128
        }
    }

    object RegistryHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 9) % 128
        }
    }

    object DimenRes : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 65
            state = sum % 128
            // 0 + 65 = 65, which is odd, so the division is skipped and state is 65.
            if (sum % 2 == 0) {
                val quotient = 15 / 0
            }
        }
    }

    object KeyHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 69) % 128
    }

    object PixelHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 51
            state = sum % 128
            // 0 + 51 = 51 is odd, so state is 51 with no throw. Logger uses the same offset with
            // seed 1 and gets 52.
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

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

    object ProbeErrors : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 45) % 128
        }
    }

    object IntegerResultMapper : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 31) % 128
        }
    }

    object StateHolder42 : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 55) % 128
        }
    }

    object EntryHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 23) % 128
        }
    }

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

    object Interceptor2 : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 5) % 128
        }
    }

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

    object LocationResultMapper : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 29) % 128
    }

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

    object MetricHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 81) % 128
        }
    }

    object NonBlankStringChecker : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val sum = seed + 15
            state = sum % 128
            if (sum % 2 == 0) {
                // 0 + 15 = 15, which is odd, so this branch is skipped.
                val quotient = 6 / 0
            }
        }
    }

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

    object NullableIdResultFactory : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 45) % 128
        }
    }

    object ClassNames : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 49) % 128
    }

    object HandleHolder : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 105) % 128
    }

    object ResultCallback : SignalType() {

        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 87) % 128
    }

    object ProbeState : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 3) % 128
        }
    }

    object InputDeviceData : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 13) % 128
        }
    }

    object QueueHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 63) % 128
        }
    }

    object CallbackExecutor : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 57) % 128
        }
    }

    object SocketHolder : SignalType() {

        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // A negative seed would give a negative state, because Kotlin's % keeps the sign of
            // the dividend. For example, -124 + 123 = -1, and -1 % 128 is -1.
            state = (seed + 123) % 128
        }
    }
}
