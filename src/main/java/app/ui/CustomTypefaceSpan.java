/*
 * Text span that sets a given Typeface object on the paint, rather than resolving one from the
 * family name, for both measuring and drawing, so glyph widths match what is drawn.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
	public final Typeface typeface;

	public CustomTypefaceSpan(final String family, final Typeface typeface) {
		// The family string only reaches the superclass; applyTypeface always uses the stored
		// typeface.
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(final TextPaint textPaint) {
		applyTypeface(textPaint, typeface);
	}

	@Override
	public void updateMeasureState(final TextPaint textPaint) {
		applyTypeface(textPaint, typeface);
	}

	public final void applyTypeface(final Paint paint, final Typeface typeface) {
		paint.setTypeface(typeface);
	}
}
