package com.zalmeza.android.fpjs_pro_internal

// Each nested object keeps a counter and a state value derived from it when the object is initialised.
internal sealed class SignalType {

    object StateSlot1 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = 1

        /**
         * Property initializers run in declaration order before this block, so counter already
         * holds its start value here. The initial 1 in state is always replaced before the object
         * finishes loading.
         */
        init {
            // Here 0 + 17 = 17. Every start value in this class gives a sum between 3 and 126, so
            // the modulo leaves it unchanged. A negative counter would give a negative state,
            // because Kotlin's % keeps the sign of the dividend.
            state = (counter + 17) % 128

            // With counter 0 the sum is 17, which is odd, so this branch is skipped. An odd start
            // value for counter would make it throw. A throw inside an object initializer fails
            // the first access with ExceptionInInitializerError and every later access with
            // NoClassDefFoundError.
            if ((counter + 17) % 2 == 0) {
                // This exception is thrown explicitly, not raised by dereferencing a null.
                throw NullPointerException()
            }
        }
    }

    object StateSlot2 : SignalType() {
        @JvmField var counter: Int = 1
        /**
         * This value is replaced in init before any caller outside this object can read it.
         */
        @JvmField var state: Int = 0

        init {
            // Here 1 + 61 = 62, which is also the value the parity check below tests.
            state = (counter + 61) % 128

            // Counter starts at 1, so the sum is 62, which is even, and the branch is skipped.
            // Slots that start at 1 test "!= 0" and slots that start at 0 test "== 0". Changing
            // the start value of either kind makes initialisation fail.
            if ((counter + 61) % 2 != 0) {
                // Integer division by zero throws ArithmeticException when this line is reached.
                // The result is never used.
                1 / 0
            }
        }
    }

    object StateSlot3 : SignalType() {
        @JvmField var counter: Int = 0
        /**
         * This is computed once, when the object is first loaded, and later writes to counter do
         * not update state. Here 0 + 93 = 93.
         */
        @JvmField var state: Int = (counter + 93) % 128
    }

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

    object StateSlot5 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 87) % 128
    }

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

    object StateSlot7 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 99) % 128
    }

    object StateSlot8 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 27) % 128
    }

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

    object StateSlot10 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 115) % 128
    }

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

    object StateSlot12 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 47) % 128
    }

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

    object StateSlot14 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 55) % 128
    }

    object StateSlot15 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 3) % 128
    }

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

    object StateSlot17 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 109) % 128
    }

    object StateSlot18 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 85) % 128
    }

    object StateSlot19 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 57) % 128
    }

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

    object StateSlot22 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 31) % 128
    }

    object StateSlot23 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 33) % 128
    }

    object StateSlot24 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 73) % 128
    }

    object StateSlot25 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 49) % 128
    }

    object StateSlot26 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 79) % 128
    }

    object StateSlot27 : SignalType() {
        @JvmField var counter: Int = 1
        /**
         * Here 1 + 125 = 126, the largest sum in this class. A sum of 128 would wrap to 0.
         */
        @JvmField var state: Int = (counter + 125) % 128
    }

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

    object StateSlot30 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = 0

        init {
            state = (counter + 117) % 128

            if ((counter + 117) % 2 != 0) {
                // This slot uses the "!= 0" form with counter 1: 1 + 117 = 118 is even, so nothing
                // is thrown.
                throw NullPointerException()
            }
        }
    }

    object StateSlot31 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 97) % 128
    }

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

    object StateSlot34 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 121) % 128
    }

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

    object StateSlot36 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 5) % 128
    }

    object StateSlot37 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 35) % 128
    }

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

    object StateSlot39 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 21) % 128
    }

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

    object StateSlot41 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 35) % 128
    }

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

    object StateSlot44 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 103) % 128
    }

    object StateSlot45 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 121) % 128
    }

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

    object StateSlot51 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 27) % 128
    }

    object StateSlot52 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 3) % 128
    }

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

    object StateSlot54 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 81) % 128
    }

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

    object StateSlot56 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 75) % 128
    }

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

    object StateSlot58 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 17) % 128
    }

    object StateSlot59 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 83) % 128
    }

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

    object StateSlot61 : SignalType() {
        @JvmField var counter: Int = 1
        @JvmField var state: Int = (counter + 3) % 128
    }

    object StateSlot62 : SignalType() {
        @JvmField var counter: Int = 0
        @JvmField var state: Int = (counter + 125) % 128
    }
}
