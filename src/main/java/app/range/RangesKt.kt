package app.range

import kotlin.ranges.ClosedFloatingPointRange

/**
 * The caller computes the sign test; a false result throws IllegalArgumentException that names the
 * step.
 */
fun checkStepPositive(isPositive: Boolean, step: Number) {
    require(isPositive) { "Step must be positive, was: $step." }
}

/**
 * Creates a range from this [Double] value to the specified [that] value.
 */
operator fun Double.rangeTo(that: Double): ClosedFloatingPointRange<Double> {
    // Bounds are not checked, so a reversed pair gives an empty range.
    return ClosedDoubleRange(this, that)
}

/**
 * Creates a range from this [Float] value to the specified [that] value.
 */
operator fun Float.rangeTo(that: Float): ClosedFloatingPointRange<Float> {
    return ClosedFloatRange(this, that)
}
