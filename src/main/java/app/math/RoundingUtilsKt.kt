package app.math

open class RoundingUtilsKt : MathBase() {
    companion object {
        /**
         * Returns the sign of this [Int] as value of `-1`, `0` or `+1`.
         */
        @JvmStatic
        fun Int.signInt(): Int {
            return Integer.signum(this)
        }

        /**
         * Returns the sign of this [Long] number as value of `-1`, `0` or `+1`.
         */
        @JvmStatic
        fun Long.signLong(): Int {
            return java.lang.Long.signum(this)
        }

        /**
         * Rounds this [Double] value to the nearest [Int] in the corresponding signed interval `-2^31..2^31-1`.
         *
         * In case when this value is positive and bigger than [Int.MAX_VALUE] or is negative and less than [Int.MIN_VALUE]
         * the result will be [Int.MAX_VALUE] or [Int.MIN_VALUE] correspondingly.
         *
         * When the given value is a `NaN` an [IllegalArgumentException] will be thrown.
         */
        @JvmStatic
        fun Double.roundDoubleToInt(): Int = when {
            // Math.round would return 0 for NaN, so NaN is rejected before any comparison.
            this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
            // Clamping happens before conversion because toInt on the rounded Long wraps: 3e9
            // would become -1294967296.
            this > Int.MAX_VALUE -> Int.MAX_VALUE
            this < Int.MIN_VALUE -> Int.MIN_VALUE
            else -> Math.round(this).toInt()
        }

        /**
         * Rounds this [Float] value to the nearest [Int] with ties rounding up to positive infinity.
         *
         * In case when this value is positive infinity **or** is bigger than [Int.MAX_VALUE]
         *   the result will be [Int.MAX_VALUE]. Similarly, if this value is negative infinity **or**
         *   is less than or equal to [Int.MIN_VALUE] the result will be [Int.MIN_VALUE].
         *
         * When the given value is a `NaN` an [IllegalArgumentException] will be thrown.
         */
        @JvmStatic
        fun Float.roundFloatToInt(): Int {
            if (this.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            // Math.round on a Float already returns an Int, saturating at the Int bounds for
            // infinities and out-of-range values; -2.5f rounds to -2.
            return Math.round(this)
        }

        /**
         * Rounds this [Double] value to the nearest [Long] in the corresponding signed interval `-2^63..2^63-1`.
         *
         * In case when this value is positive and bigger than [Long.MAX_VALUE] or is negative and less than [Long.MIN_VALUE]
         * the result will be [Long.MAX_VALUE] or [Long.MIN_VALUE] correspondingly.
         *
         * When the given value is a `NaN` an [IllegalArgumentException] will be thrown.
         */
        @JvmStatic
        fun Double.roundDoubleToLong(): Long = when {
            // NaN must be caught here because Math.round(Double) maps it to 0; out-of-range values
            // saturate at the Long bounds.
            this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
            else -> Math.round(this)
        }

        /**
         * Rounds this [Float] value to the nearest [Long].
         */
        @JvmStatic
        fun Float.roundFloatToLong(): Long = this.toDouble().roundDoubleToLong()
    }
}
