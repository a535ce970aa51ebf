package com.zalmeza.android.fpjs_pro_internal

// Nested singleton subtypes of SignalType, each holding seed and cursor state that is set up when the object loads.
// Where a sum of the wrong parity comes up, the init deliberately fails by a division by zero or a thrown NullPointerException.
sealed class SignalType {

    /**
     * Fields and the init block run in declaration order when the object is first referenced, so
     * init always sees seed as declared here (0). The starting cursor of 1 is overwritten before
     * anything can read it, giving (0 + 27) % 128 = 27.
     */
    object SingletonHolder01 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            // % 128 keeps cursor in 0..127 only while seed + 27 is non-negative. Kotlin's % takes
            // the sign of the dividend, so a negative sum would give a negative cursor.
            cursor = (seed + 27) % 128
        }
    }

    object SingletonHolder02 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            // With seed 0 the sum 17 is odd, so the else branch runs and cursor becomes 17.
            // Changing seed to an odd value would take this branch and make the object fail to
            // load.
            if ((seed + 17) % 2 == 0) {
                cursor = (seed + 17) % 128
                // The division by zero throws ArithmeticException during class initialization. The
                // JVM wraps it in ExceptionInInitializerError, and every later access gets
                // NoClassDefFoundError, so the cursor assigned just above is never observable.
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 83 / 0
            } else {
                cursor = (seed + 17) % 128
            }
        }
    }

    object SingletonHolder03 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            // 103 is odd and below 128, so with seed 0 cursor is 103 and the modulo changes
            // nothing.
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
     * Same parity rule as SingletonHolder02, with a NullPointerException as the trap. Seed 0 gives
     * an odd 7, so cursor is 7 and loading succeeds.
     */
    object SingletonHolder04 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            if ((seed + 7) % 2 == 0) {
                cursor = (seed + 7) % 128
                // Like the division trap, this aborts initialization of this object permanently
                // rather than for one call.
                throw NullPointerException()
            } else {
                cursor = (seed + 7) % 128
            }
        }
    }

    /**
     * Here seed is 1 and the trap sits on the odd side, so the even branch runs: (1 + 65) % 128 =
     * 66. An even seed would make loading fail.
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
     * There is no init block here; cursor is computed once in its own initializer and stays fixed
     * at (1 + 59) % 128 = 60.
     */
    object SingletonHolder06 : SignalType() {
        @JvmField
        var seed = 1
        /**
         * This must stay below seed. If it were declared first, it would read seed's default 0 and
         * yield 59 instead of 60.
         */
        @JvmField
        var cursor = (seed + 59) % 128
    }

    /**
     * Seed 1 plus 29 is 30, which is even, so cursor is 30 and the division in the odd branch is
     * skipped.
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
     * (1 + 73) % 128 = 74 is even, so cursor is 74 and the trap is not reached.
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

    object SingletonHolder12 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 13) % 128
    }

    object SingletonHolder13 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 37) % 128
    }

    /**
     * (1 + 41) = 42 is even, so cursor is 42. SingletonHolder60 uses the same addend and ends with
     * the same value.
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

    object SingletonHolder15 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 43) % 128
    }

    object SingletonHolder16 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 107) % 128
        }
    }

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
     * The even branch throws. With seed 0 the sum 13 is odd, so cursor is 13.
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
     * Seed 0 plus 1 is odd, so cursor is 1, which matches its declared value, but it is still
     * assigned in the else branch.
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

    object SingletonHolder23 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 51) % 128
        }
    }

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

    object SingletonHolder25 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 45) % 128
    }

    object SingletonHolder26 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 17) % 128
        }
    }

    object SingletonHolder27 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 55) % 128
        }
    }

    object SingletonHolder28 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 49) % 128
    }

    object SingletonHolder29 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 35) % 128
        }
    }

    object SingletonHolder30 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 71) % 128
        }
    }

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
     * (1 + 93) % 128 = 94, even, so the division in the odd branch never runs with the declared
     * seed.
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
     * (1 + 107) % 128 = 108. SingletonHolder52 reaches 108 through its initializer without a
     * parity check.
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

    object SingletonHolder35 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 97) % 128
    }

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

    object SingletonHolder37 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 9) % 128
        }
    }

    object SingletonHolder38 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 51) % 128
        }
    }

    object SingletonHolder39 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 75) % 128
        }
    }

    object SingletonHolder40 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 9) % 128
    }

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

    object SingletonHolder42 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 81) % 128
    }

    /**
     * (1 + 119) % 128 = 120, the largest cursor among these objects. Seed 1 keeps the sum even, so
     * the throw is skipped.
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
     * With seed 0 the sum 115 is odd, so cursor is 115. Any odd seed would reach the throw
     * instead.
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

    object SingletonHolder45 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 17) % 128
    }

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

    object SingletonHolder47 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 29) % 128
    }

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
     * Computed directly in the initializer: (1 + 69) % 128 = 70. SingletonHolder08 and
     * SingletonHolder18 reach the same 70 through their even branches.
     */
    object SingletonHolder49 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 69) % 128
    }

    object SingletonHolder50 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 95) % 128
    }

    /**
     * Seed 0 gives 49, which is odd, so cursor is 49. SingletonHolder46 uses the same addend with
     * seed 1 and ends at 50.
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

    object SingletonHolder52 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 107) % 128
    }

    object SingletonHolder53 : SignalType() {
        @JvmField
        var seed = 1
        @JvmField
        var cursor = (seed + 115) % 128
    }

    /**
     * (1 + 53) % 128 = 54 is even, so cursor is 54 and the odd-branch division stays unreached.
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

    object SingletonHolder56 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 69) % 128
        }
    }

    object SingletonHolder57 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 79) % 128
        }
    }

    object SingletonHolder58 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 71) % 128
        }
    }

    object SingletonHolder59 : SignalType() {
        @JvmField
        var seed = 0
        @JvmField
        var cursor = 1

        init {
            cursor = (seed + 45) % 128
        }
    }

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
     * The even sum throws. Seed 0 gives 77, which is odd, so cursor is 77.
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
}
