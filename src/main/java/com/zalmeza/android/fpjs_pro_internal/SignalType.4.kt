package com.zalmeza.android.fpjs_pro_internal

// Nested holder classes, each with a shared instance and two counters that are set up
// when the class is loaded. The guard branches in the initializers are not taken with
// the starting values.
sealed class SignalType {
    /**
     * Companion members run in textual order, once, the first time the class is used. Each holder
     * depends on its guard's parity test coming out false with the starting values shown.
     */
    class SlotHolder01 : SignalType() {
        companion object {
            /**
             * Seed and state are public vars. Assigning them later does not rerun the init block,
             * because class initialisation happens only once per class loader.
             */
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder01()

            init {
                // With seed at 0 this gives (0 + 37) % 128 = 37, which is odd, so the division
                // below is not reached. If the sum were even, the ArithmeticException would escape
                // class initialisation. The JVM reports that as ExceptionInInitializerError on
                // first access, then NoClassDefFoundError on every later access.
                state = (seed + 37) % 128
                if (state % 2 == 0) {
                    // Integer division by zero always throws at runtime, so entering this branch
                    // makes the class unusable.
                    val trap = 67 / 0
                }
            }
        }
    }

    class SlotHolder02 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder02()

            init {
                state = (seed + 39) % 128
                if (state % 2 == 0) {
                    // Same rule as SlotHolder01, but the exception raised is a
                    // NullPointerException. (0 + 39) % 128 = 39 is odd, so it is not thrown.
                    throw NullPointerException()
                }
            }
        }
    }

    class SlotHolder03 : SignalType() {
        companion object {
            var state = 1
            /**
             * INSTANCE is built while seed still holds 0. Seed only takes its computed value in
             * the init block below.
             */
            val INSTANCE = SlotHolder03()
            var seed = 0

            init {
                // State is already 1 when this block runs, so seed becomes (1 + 37) % 128 = 38.
                // That is even, so the odd-only guard stays off. The test here is inverted from
                // SlotHolder01 because the added 1 flips the parity.
                seed = (state + 37) % 128
                if (seed % 2 != 0) {
                    val trap = 88 / 0
                }
            }
        }
    }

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

    class SlotHolder05 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder05()
            var seed = 0

            init {
                // (1 + 119) % 128 = 120, which is even, so no throw. These constants never push
                // the sum to 128, so the modulo never wraps. It keeps every result in 0..127
                // anyway.
                seed = (state + 119) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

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

    class SlotHolder07 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder07()
            /**
             * This holder has no guard. Seed is computed straight from state at its declaration,
             * giving (1 + 87) % 128 = 88. It must stay below state, or state would still read 0
             * here.
             */
            var seed = (state + 87) % 128
        }
    }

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

    class SlotHolder09 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder09()

            init {
                // No guard follows, so any constant works. The result here is 111.
                state = (seed + 111) % 128
            }
        }
    }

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

    class SlotHolder11 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder11()
            var seed = 0

            init {
                // (1 + 87) % 128 = 88, which is even, so the odd-only guard passes.
                seed = (state + 87) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    class SlotHolder12 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder12()
            var seed = 0

            init {
                // (1 + 17) % 128 = 18, which is even, so no division happens.
                seed = (state + 17) % 128
                if (seed % 2 != 0) {
                    val trap = 59 / 0
                }
            }
        }
    }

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

    class SlotHolder16 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder16()
            /**
             * No guard. Seed ends as (1 + 117) % 128 = 118.
             */
            var seed = (state + 117) % 128
        }
    }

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

    class SlotHolder18 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder18()

            init {
                // (0 + 1) % 128 = 1, which is odd. Any even constant here would make the branch
                // below throw on load.
                state = (seed + 1) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }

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

    class SlotHolder20 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder20()
            var seed = 0

            init {
                // (1 + 81) % 128 = 82, which is even, so the guard is skipped.
                seed = (state + 81) % 128
                if (seed % 2 != 0) {
                    val trap = 86 / 0
                }
            }
        }
    }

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

    class SlotHolder28 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder28()
            /**
             * No guard. Seed ends as (1 + 17) % 128 = 18.
             */
            var seed = (state + 17) % 128
        }
    }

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

    class SlotHolder30 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder30()
            /**
             * No guard. Seed ends as (1 + 13) % 128 = 14.
             */
            var seed = (state + 13) % 128
        }
    }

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

    class SlotHolder33 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder33()
            /**
             * No guard. Seed ends as (1 + 101) % 128 = 102.
             */
            var seed = (state + 101) % 128
        }
    }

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

    class SlotHolder38 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder38()
            var seed = 0

            init {
                // (1 + 23) % 128 = 24, which is even. Every seed-form holder needs an odd constant
                // so the sum stays even.
                seed = (state + 23) % 128
                if (seed % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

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

    class SlotHolder45 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder45()
            /**
             * No guard. Seed ends as (1 + 115) % 128 = 116.
             */
            var seed = (state + 115) % 128
        }
    }

    class SlotHolder46 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder46()
            /**
             * No guard. Seed ends as (1 + 57) % 128 = 58.
             */
            var seed = (state + 57) % 128
        }
    }

    class SlotHolder47 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder47()
            /**
             * No guard. Seed ends as (1 + 45) % 128 = 46.
             */
            var seed = (state + 45) % 128
        }
    }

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

    class SlotHolder50 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder50()
            var seed = 0

            init {
                // (1 + 85) % 128 = 86, which is even, so no division happens.
                seed = (state + 85) % 128
                if (seed % 2 != 0) {
                    val trap = 29 / 0
                }
            }
        }
    }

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

    class SlotHolder53 : SignalType() {
        companion object {
            var state = 1
            val INSTANCE = SlotHolder53()
            /**
             * No guard. Seed ends as (1 + 83) % 128 = 84.
             */
            var seed = (state + 83) % 128
        }
    }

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
     * This is an object, so it serves as its own shared instance. Property initialisers run first,
     * then this block leaves state at 115.
     */
    object SlotHolder59 : SignalType() {
        var seed = 0
        var state = 1

        init {
            // No guard follows, so the parity of the result does not matter here.
            state = (seed + 115) % 128
        }
    }

    class SlotHolder60 : SignalType() {
        companion object {
            var seed = 0
            var state = 1
            val INSTANCE = SlotHolder60()

            init {
                // (0 + 9) % 128 = 9, which is odd. Every state-form holder needs an odd constant
                // so the result stays odd.
                state = (seed + 9) % 128
                if (state % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }
    }
}
