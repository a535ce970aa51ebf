package com.zalmeza.android.fpjs_pro_internal

// Each subtype is a singleton whose counters are set once, when the object is first initialized.
internal sealed class SignalType
{
    internal object SingletonState01 : SignalType() {
        @JvmField var counter21: Int
        @JvmField var index = 0
        init {
            counter21 = 1
            // index's initializer has already set it to 0, so counter21 ends at 83 and the 1 from
            // the previous line does not survive. Taking % 128 of these non-negative sums keeps
            // every result in 0..127.
            counter21 = (index + 83) % 128
        }
    }

    internal object SingletonState02 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter33 = 1
        init {
            // counter33 is 1 when this runs, so index is (1 + 41) % 128 = 42.
            index = (counter33 + 41) % 128
        }
    }

    internal object SingletonState03 : SignalType() {
        @JvmField var counter25: Int
        @JvmField var index = 0
        init {
            counter25 = 1
            counter25 = (index + 91) % 128
        }
    }

    internal object SingletonState04 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter29 = 1
        init {
            index = (counter29 + 13) % 128
        }
    }

    internal object SingletonState05 : SignalType() {
        @JvmField var counter58: Int
        @JvmField var index = 0
        init {
            counter58 = 1
            counter58 = (index + 63) % 128
        }
    }

    internal object SingletonState06 : SignalType() {
        @JvmField var counter53 = 1
        @JvmField var index = 0
        init {
            // counter53's initializer runs before this block, so sum is 1 + 99 = 100 and index
            // becomes 100. The even sum skips the division. A seed or addend that made the sum odd
            // would divide by zero during init.
            val sum = counter53 + 99
            index = sum % 128
            // Any exception thrown in an object's init block reaches the first accessor as
            // ExceptionInInitializerError, and every later access to that object fails with
            // NoClassDefFoundError. This applies to every guarded block in this file.
            if (sum % 2 != 0) {
                val quotient = 70 / 0
            }
        }
    }

    internal object SingletonState07 : SignalType() {
        @JvmField var counter49: Int
        @JvmField var index = 0
        init {
            counter49 = 1
            // index is already 0 here, so sum is 19 and counter49 ends at 19. The throw runs only
            // on an even sum, so changing 19 to an even value would break first access to this
            // object.
            val sum = index + 19
            counter49 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState08 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter39 = 1
        init {
            index = (counter39 + 23) % 128
        }
    }

    internal object SingletonState09 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter44 = 1
        init {
            index = (counter44 + 23) % 128
        }
    }

    internal object SingletonState10 : SignalType() {
        @JvmField var counter77 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 83 = 84 and index is 84. This guard throws on an odd sum, the reverse of
            // the check in SingletonState07, so the parity each addend needs depends on which
            // variable it is added to.
            val sum = counter77 + 83
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState11 : SignalType() {
        @JvmField var counter88: Int
        @JvmField var index = 0
        init {
            counter88 = 1
            // sum is 0 + 29 = 29, which is odd, so the division below is not reached and counter88
            // is 29.
            val sum = index + 29
            counter88 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 21 / 0
            }
        }
    }

    internal object SingletonState12 : SignalType() {
        @JvmField var counter67 = 1
        @JvmField var index = 0
        init {
            val sum = counter67 + 47
            index = sum % 128
            // sum is 1 + 47 = 48, which is even, so the throw is skipped and index is 48.
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState13 : SignalType() {
        @JvmField var counter82: Int
        @JvmField var index = 0
        init {
            counter82 = 1
            val sum = index + 23
            counter82 = sum % 128
            // sum is 0 + 23 = 23, which is odd, so counter82 is 23 and nothing is thrown.
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState14 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter73 = 1
        init {
            index = (counter73 + 41) % 128
        }
    }

    internal object SingletonState15 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter102 = 1
        init {
            // index is (1 + 119) % 128 = 120.
            index = (counter102 + 119) % 128
        }
    }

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

    internal object FingerprintKeys : SignalType() {
        @JvmField var index: Int
        @JvmField var counter = 1
        init {
            // index is (1 + 97) % 128 = 98.
            index = (counter + 97) % 128
        }
    }

    internal object SingletonState18 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter105 = 1
        init {
            index = (counter105 + 39) % 128
        }
    }

    internal object SingletonState19 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter96 = 1
        init {
            index = (counter96 + 67) % 128
        }
    }

    internal object SingletonState20 : SignalType() {
        @JvmField var counter119: Int
        @JvmField var index = 0
        init {
            counter119 = 1
            counter119 = (index + 123) % 128
        }
    }

    internal object SingletonState21 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter122 = 1
        init {
            index = (counter122 + 23) % 128
        }
    }

    internal object SingletonState22 : SignalType() {
        @JvmField var counter112: Int
        @JvmField var index = 0
        init {
            counter112 = 1
            counter112 = (index + 111) % 128
        }
    }

    internal object SingletonState23 : SignalType() {
        @JvmField var counter116 = 1
        @JvmField var index = 0
        init {
            // index is (1 + 7) % 128 = 8, and init has no guard.
            index = (counter116 + 7) % 128
        }
    }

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

    internal object SingletonState27 : SignalType() {
        @JvmField var counter128 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 121 = 122, so index is 122. The even sum passes the odd-sum check.
            val sum = counter128 + 121
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState28 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter139 = 1
        init {
            // index is (1 + 125) % 128 = 126. An addend of 127 or more would make the result wrap
            // toward 0.
            index = (counter139 + 125) % 128
        }
    }

    internal object SingletonState29 : SignalType() {
        @JvmField var counter130: Int
        @JvmField var index = 0
        init {
            counter130 = 1
            // sum is 0 + 17 = 17, which is odd, so the division is skipped and counter130 is 17.
            val sum = index + 17
            counter130 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 76 / 0
            }
        }
    }

    internal object SingletonState30 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter145 = 1
        init {
            index = (counter145 + 107) % 128
        }
    }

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

    internal object SingletonState32 : SignalType() {
        @JvmField var counter147: Int
        @JvmField var index = 0
        init {
            counter147 = 1
            counter147 = (index + 53) % 128
        }
    }

    internal object SingletonState33 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter150 = 1
        init {
            index = (counter150 + 5) % 128
        }
    }

    internal object SingletonState34 : SignalType() {
        @JvmField var counter153: Int
        @JvmField var index = 0
        init {
            counter153 = 1
            // sum is 0 + 89 = 89, which is odd, so counter153 is 89 and init completes.
            val sum = index + 89
            counter153 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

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

    internal object SingletonState36 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter164 = 1
        init {
            index = (counter164 + 39) % 128
        }
    }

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

    internal object SingletonState39 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter172 = 1
        init {
            index = (counter172 + 73) % 128
        }
    }

    internal object SingletonState40 : SignalType() {
        @JvmField var counter183 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 101 = 102, which is even, so index is 102 and nothing is thrown.
            val sum = counter183 + 101
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState41 : SignalType() {
        @JvmField var counter188: Int
        @JvmField var index = 0
        init {
            counter188 = 1
            counter188 = (index + 99) % 128
        }
    }

    internal object SingletonState42 : SignalType() {
        @JvmField var counter175 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 7 = 8, which is even, so index is 8.
            val sum = counter175 + 7
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState43 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter179 = 1
        init {
            index = (counter179 + 23) % 128
        }
    }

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

    internal object SingletonState45 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter22 = 1
        init {
            index = (counter22 + 103) % 128
        }
    }

    internal object SingletonState46 : SignalType() {
        @JvmField var counter10: Int
        @JvmField var index = 0
        init {
            counter10 = 1
            counter10 = (index + 19) % 128
        }
    }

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

    internal object SingletonState49 : SignalType() {
        @JvmField var counter17: Int
        @JvmField var index = 0
        init {
            counter17 = 1
            // sum is 0 + 117 = 117, which is odd, so counter17 is 117.
            val sum = index + 117
            counter17 = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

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

    internal object SingletonState51 : SignalType() {
        @JvmField var counter40 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 111 = 112, which is even, so index is 112.
            val sum = counter40 + 111
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    internal object SingletonState52 : SignalType() {
        @JvmField var counter34: Int
        @JvmField var index = 0
        init {
            counter34 = 1
            // sum is 0 + 113 = 113, which is odd, so the division is skipped and counter34 is 113.
            val sum = index + 113
            counter34 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 2 / 0
            }
        }
    }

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

    internal object SingletonState54 : SignalType() {
        @JvmField var counter26: Int
        @JvmField var index = 0
        init {
            counter26 = 1
            // sum is 0 + 55 = 55, which is odd, so the division is skipped and counter26 is 55.
            val sum = index + 55
            counter26 = sum % 128
            if (sum % 2 == 0) {
                val quotient = 78 / 0
            }
        }
    }

    internal object SingletonState55 : SignalType() {
        @JvmField var counter50 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 97 = 98, which is even, so the division is skipped and index is 98.
            val sum = counter50 + 97
            index = sum % 128
            if (sum % 2 != 0) {
                val quotient = 71 / 0
            }
        }
    }

    internal object SingletonState56 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter135 = 1
        init {
            // index is (1 + 113) % 128 = 114.
            index = (counter135 + 113) % 128
        }
    }

    internal object SingletonState57 : SignalType() {
        @JvmField var counter54: Int
        @JvmField var index = 0
        init {
            counter54 = 1
            // counter54 is (0 + 9) % 128 = 9.
            counter54 = (index + 9) % 128
        }
    }

    internal object SingletonState58 : SignalType() {
        @JvmField var counter59: Int
        @JvmField var index = 0
        init {
            counter59 = 1
            counter59 = (index + 85) % 128
        }
    }

    internal object SingletonState59 : SignalType() {
        @JvmField var counter45: Int
        @JvmField var index = 0
        init {
            counter45 = 1
            counter45 = (index + 47) % 128
        }
    }

    internal object SingletonState60 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter68 = 1
        init {
            index = (counter68 + 75) % 128
        }
    }

    internal object SingletonState61 : SignalType() {
        @JvmField var index: Int
        @JvmField var counter63 = 1
        init {
            index = (counter63 + 91) % 128
        }
    }

    internal object SingletonState62 : SignalType() {
        @JvmField var counter97 = 1
        @JvmField var index = 0
        init {
            // sum is 1 + 119 = 120, which is even, so index is 120 and init finishes without
            // throwing.
            val sum = counter97 + 119
            index = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
        }
    }
}
