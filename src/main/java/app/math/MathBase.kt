/*
 * Open base class with no members; RoundingUtilsKt extends it.
 */
package app.math

open class MathBase {}
