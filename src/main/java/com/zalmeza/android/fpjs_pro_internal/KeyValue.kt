/*
 * Holds an immutable pair of key and value strings. equals and toString pass the instance and a
 * selector to the companion's dispatch, along with tokens from BaseEventItem. That dispatch
 * evaluates a wrapped-integer expression to choose between a field-by-field comparison and
 * emptyFallback, which returns "". The companion's lastState and nextState counters are shared by
 * every instance and stepped modulo 128 by the getters, hashCode, dispatch and emptyFallback.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.BaseEventItem

class KeyValue(
    @JvmField val key: String,
    @JvmField val value: String
) {

    /**
     * Throws NullPointerException when nextState + 5 is odd. With nextState 1 the step is 6,
     * lastState becomes 6 and the key is returned.
     */
    val keyField: String
        get() {
            val step: Int = nextState + 5
            lastState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return key
        }

    /**
     * Throws when lastState + 7 is even. With lastState 6 the step is 13, nextState becomes 13 and
     * the value is returned.
     */
    val valueField: String
        get() {
            val step: Int = (lastState and 7) + (lastState or 7)
            nextState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    override fun equals(other: Any?): Boolean {
        // dispatch reads args[0] as the receiver and args[1] as the object being compared, so this
        // order matters.
        val args = arrayOf<Any?>(this, other)
        val tokenA = BaseEventItem.nextGuardToken()
        val tokenB = BaseEventItem.nextGuardToken()
        val tokenD = BaseEventItem.nextGuardToken()
        // Tokens are drawn in the order A, B, D, and the fourth draw is passed as tokenC.
        return dispatch(1791113219, args, tokenA, tokenB, BaseEventItem.nextGuardToken(), tokenD, -1791113219) as Boolean
    }

    override fun hashCode(): Int {
        // The branch is chosen by the parity of nextState + 29. With nextState 1 the step is 30,
        // lastState becomes 30 and 31 * key.hashCode() + value.hashCode() is returned.
        val step: Int = (nextState + 29)
        lastState = step % 128
        return if (step % 2 != 0) {
            key.hashCode() / 81 / value.hashCode()
        } else {
            31 * key.hashCode() + value.hashCode()
        }
    }

    override fun toString(): String {
        val args = arrayOf<Any?>(this)
        val tokenA = BaseEventItem.nextGuardToken()
        val tokenB = BaseEventItem.nextGuardToken()
        val tokenD = BaseEventItem.nextGuardToken()
        return dispatch(201829484, args, tokenA, tokenB, BaseEventItem.nextGuardToken(), tokenD, -201829483) as String
    }

    companion object {
        @JvmField
        var lastState: Int = 0
        @JvmField
        var nextState: Int = 1
        @JvmField
        var memoryCalls: Int = 0
        @JvmField
        var cachedMemory: Int = 0

        // A filler value for the dispatchers; their branch never depends on it.
        @JvmStatic
        fun next(): Int = kotlin.random.Random.nextInt()

        @JvmStatic
        fun emptyFallback(args: Array<Any?>): Any {
            // The cast throws ClassCastException if args[0] is not a KeyValue.
            val self = args[0] as KeyValue
            val current = lastState
            val step = ((current xor 31) + ((current and 31) shl 1)) % 128
            nextState = step
            // ((a or b) shl 1) - (a xor b) equals a + b. From lastState 0, step is 31 and next is
            // 100, which is even, so "" is returned and lastState becomes 100.
            val next = ((step or 69) shl 1) - (step xor 69)
            lastState = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return ""
        }

        // An opaque predicate over the tokens selects the equality check or the fallback
        @JvmStatic
        fun dispatch(
            selector: Int,
            args: Array<Any?>,
            tokenA: Int,
            tokenB: Int,
            tokenC: Int,
            tokenD: Int,
            mirror: Int
        ): Any {
            val notSelector = selector.inv()
            val notTokenA = tokenA.inv()
            val maskA = (notTokenA or selector).inv()
            val maskB = (notSelector or tokenA).inv() or (notTokenA or mirror).inv() or maskA
            val notMirror = mirror.inv()
            val maskC = maskA or (notMirror or selector).inv()
            val maskD = (tokenA or (notSelector or notMirror)).inv() or (notMirror or notTokenA or selector).inv()
            val mix = mirror + selector + tokenB + -1369571145 * tokenD + -720088171 * tokenC
            val mixSquared = mix * mix
            val check = mirror * -1931095572 - 2087550970 + selector * -1931094842 + maskB * -365 +
                    maskC * 365 + maskD * 365 + tokenB * -1931095207 +
                    tokenD * -789048161 + tokenC * 356376013 + mixSquared * 423362560
            // Every product and sum wraps at 32 bits. Any result other than 1 runs the comparison
            // branch, and exactly 1 falls through to emptyFallback.
            if (-954023988 * mirror - 252706816 + -260227018 * selector + -346898485 * maskB +
                maskC * 346898485 + 346898485 * maskD + -607125504 * tokenB + 565182464 * tokenD +
                1611661312 * tokenC + -409206784 * mixSquared + check * check * -1901854720 != 1
            ) {
                val self = args[0] as KeyValue
                val other = args[1]
                val current = lastState
                var step = (current + 35) % 128
                nextState = step
                // Identical references return true before any field is read.
                if (self === other) {
                    nextState = ((current and 89) + (current or 89)) % 128
                    lastState = (nextState + 13) % 128
                    return true
                }
                // Any other type, null included, is unequal.
                if (other !is KeyValue) {
                    step += 111
                    lastState = step % 128
                    return false
                }
                if (self.key != other.key) {
                    val latest = lastState
                    val next = ((latest or 59) shl 1) - (latest xor 59)
                    nextState = next % 128
                    if (next % 2 == 0) {
                        return true
                    }
                    return false
                }
                // Keys already match here, so differing values alone make the pair unequal.
                if (self.value != other.value) {
                    val latest = lastState
                    nextState = (((latest or 93) shl 1) - (latest xor 93)) % 128
                    return false
                }
                // Both fields match, so the pair is equal.
                nextState = (lastState + 101) % 128
                return true
            }
            return emptyFallback(args)
        }

        @JvmStatic
        fun cachedTotalMemory(): Int {
            val calls = memoryCalls
            val remainder: Int = calls % 7970048
            memoryCalls = calls + 1
            if (remainder != 0) {
                return cachedMemory
            }
            // toInt keeps only the low 32 bits of the Long returned by totalMemory.
            cachedMemory = Runtime.getRuntime().totalMemory().toInt()
            return cachedMemory
        }
    }
}
