/*
 * Integer fraction stored exactly as given, with no reduction, sign handling or zero-denominator
 * check, so 2/4 and 1/2 stay distinct values.
 */
package app.camera;

import androidx.annotation.NonNull;

public final class Rational {

	@NonNull
	public static final Rational ZERO = new Rational(0, 1);
	
	@NonNull
	public static final Rational ONE = new Rational(1, 1);
	public final int numerator;
	public final int denominator;
	
	public Rational(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}
	
	public int getDenominator() {
		return denominator;
	}
	
	public int getNumerator() {
		return numerator;
	}
	
}
