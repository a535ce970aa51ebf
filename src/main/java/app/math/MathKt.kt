/*
 * Final, empty subclass of RoundingUtilsKt, ending the chain from MathBase.
 */
package app.math

class MathKt : RoundingUtilsKt()
