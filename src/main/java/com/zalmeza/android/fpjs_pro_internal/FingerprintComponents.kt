/*
 * Sixty-two singleton objects, all subclasses of one sealed class, each hold a public mutable seed
 * and state pair and derive state from seed once, when the object is initialized. The derivation
 * is always the seed plus a per-object constant, reduced modulo 128, written either in an init
 * block or directly in the state initializer. Some init blocks also test the parity of that sum
 * and raise an exception on one parity; with the declared seeds every such test falls on the other
 * side, so every object loads. No object reads another's fields, so the objects share no state and
 * need no particular access order.
 */
package com.zalmeza.android.fpjs_pro_internal

// Each object updates its counter fields once, when it is first loaded.
sealed class FingerprintComponents {

    /**
     * Component01 is a Kotlin object, so its single instance is created during JVM class
     * initialization, which runs at most once per class loader and is serialized across threads;
     * the init block below runs inside that step.
     */
    object Component01 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        /**
         * Reading this field from outside first triggers class initialization, so outside readers
         * see the value computed in the init block rather than this initial 1.
         */
        @JvmField var state: Int = 1

        init {
            // With seed 0 this gives (0 + 11) % 128 = 11; for any nonnegative seed the result
            // stays in 0..127.
            state = (seed + 11) % 128
        }
    }

    object Component02 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 75) % 128
        }
    }

    object Component03 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 21) % 128
        }
    }

    object Component04 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // next keeps the unreduced sum so the parity test sees seed plus 59, not the reduced
            // state; with seed 0 both next and state are 59.
            val next = seed + 59
            state = next % 128
            // 59 is odd, so this branch is skipped and initialization finishes normally.
            if (next % 2 == 0) {
                // Integer division by zero raises ArithmeticException at run time; thrown from an
                // init block it would surface as ExceptionInInitializerError on first access, and
                // later accesses to Component04 would fail with NoClassDefFoundError.
                69 / 0
            }
        }
    }

    object Component05 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 79
            state = next % 128
            // Same parity shape as Component04 but failing with NullPointerException: seed 0 plus
            // 79 gives 79, which is odd, so no exception is thrown.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component06 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 21) % 128
        }
    }

    object Component07 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 77
            state = next % 128
            if (next % 2 == 0) {
                54 / 0
            }
        }
    }

    object Component08 : FingerprintComponents() {
        /**
         * This object starts seed at 1 and state at 0, the reverse of the objects above, and its
         * parity test is inverted to match.
         */
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        /**
         * Initializers and init blocks run in source order, and seed is declared above this block,
         * so it already holds 1 here; the sum is 1 + 81 = 82 and state becomes 82.
         */
        init {
            val next = seed + 81
            state = next % 128
            // 82 is even, so the != 0 test is false and the exception is not thrown.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component09 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            // 1 + 121 = 122, which is below 128, so the modulo leaves state at 122.
            val next = seed + 121
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component10 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 43) % 128
        }
    }

    object Component11 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 49) % 128
        }
    }

    object Component12 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 99
            state = next % 128
            if (next % 2 == 0) {
                92 / 0
            }
        }
    }

    object Component13 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 93
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component14 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 83
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component15 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 117) % 128
        }
    }

    object Component16 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        /**
         * Here the derivation sits in the property initializer instead of an init block; seed is
         * declared on the line above, so it already holds 1 when read, giving (1 + 19) % 128 = 20.
         */
        @JvmField var state: Int = (seed + 19) % 128
    }

    object Component17 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 105) % 128
        }
    }

    object Component18 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 59) % 128
        }
    }

    object Component19 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 73
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component20 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        /**
         * (1 + 99) % 128 = 100; unlike the init-block objects with parity checks, nothing in this
         * object can throw.
         */
        @JvmField var state: Int = (seed + 99) % 128
    }

    object Component21 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 121) % 128
        }
    }

    object Component22 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 83) % 128
    }

    object Component23 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 79) % 128
        }
    }

    object Component24 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 71) % 128
    }

    object Component25 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // 0 + 105 = 105, which is odd, so the == 0 test below is false and state is 105.
            val next = seed + 105
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component26 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 51) % 128
    }

    object Component27 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // With seed 0 the sum is 11, the same value Component01 computes, but this object also
            // carries the parity check; 11 is odd, so it completes.
            val next = seed + 11
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component28 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 89) % 128
    }

    object Component29 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 31) % 128
    }

    object Component30 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 77) % 128
    }

    object Component31 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 35) % 128
        }
    }

    object Component32 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 81) % 128
    }

    object Component33 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 101) % 128
        }
    }

    object Component34 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            // 1 + 43 = 44; 44 is even, so the != 0 check below skips the throw and state is 44.
            val next = seed + 43
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component35 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 33
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component36 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 113) % 128
        }
    }

    object Component37 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            // 1 + 119 = 120, still under 128, so state is 120 with no wraparound.
            val next = seed + 119
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component38 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 97
            state = next % 128
            if (next % 2 == 0) {
                // 0 + 97 = 97 is odd, so this division is not reached during initialization with
                // the declared seed.
                5 / 0
            }
        }
    }

    object Component39 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 107
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component40 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 33) % 128
        }
    }

    object Component41 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 115) % 128
        }
    }

    object Component42 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            // 1 + 123 = 124 is the largest sum among all the objects and is still below 128, so no
            // object's modulo wraps during initialization.
            val next = seed + 123
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component43 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 87) % 128
        }
    }

    object Component44 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 25) % 128
    }

    object Component45 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 85
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component46 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 23
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component47 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 77
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Component48 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 21) % 128
        }
    }

    object Component49 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 71
            state = next % 128
            if (next % 2 != 0) {
                // 1 + 71 = 72 is even, so this != 0 branch and its ArithmeticException are
                // skipped; state is 72.
                15 / 0
            }
        }
    }

    object Component50 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 43
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component51 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 51) % 128
        }
    }

    object Component52 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 113
            state = next % 128
            if (next % 2 == 0) {
                42 / 0
            }
        }
    }

    object Component53 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        /**
         * (1 + 67) % 128 = 68, fixed once at load; later writes to seed leave state at 68.
         */
        @JvmField var state: Int = (seed + 67) % 128
    }

    object Component54 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 19
            state = next % 128
            if (next % 2 == 0) {
                93 / 0
            }
        }
    }

    object Component55 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 111) % 128
        }
    }

    object Component56 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            val next = seed + 17
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Component57 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 109
            state = next % 128
            if (next % 2 != 0) {
                // 1 + 109 = 110 is even, so the division by zero here is skipped and state is 110.
                31 / 0
            }
        }
    }

    object Component58 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            state = (seed + 39) % 128
        }
    }

    object Component59 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 37) % 128
    }

    object Component60 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = 0

        init {
            val next = seed + 83
            state = next % 128
            if (next % 2 != 0) {
                // 1 + 83 = 84 is even, so no ArithmeticException; Component14 uses the same
                // constant and reaches the same state 84, with a NullPointerException branch
                // instead.
                16 / 0
            }
        }
    }

    object Component61 : FingerprintComponents() {
        @JvmField var seed: Int = 1
        @JvmField var state: Int = (seed + 33) % 128
    }

    object Component62 : FingerprintComponents() {
        @JvmField var seed: Int = 0
        @JvmField var state: Int = 1

        init {
            // 0 + 33 = 33 is odd, so the NullPointerException is skipped; Component35 computes the
            // same 33 with the same check.
            val next = seed + 33
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
