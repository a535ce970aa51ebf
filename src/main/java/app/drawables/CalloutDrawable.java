/*
 * Draws the tail of a RoundedBorderDrawable as a filled BubbleDrawable bar, 4 dp wide with 3 dp
 * corners and inset top and bottom by cornerRadius. The path and paint passed to drawTail go
 * unused.
 */
package app.drawables;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CalloutDrawable extends RoundedBorderDrawable {

	public final BubbleDrawable arrow;

	public CalloutDrawable(Context context, boolean showTail) {
		super(context, showTail);

		arrow = new BubbleDrawable(context, DensityUtils.dpToPx(context, 4.f), DensityUtils.dpToPx(context, 3.f));
	}

	@Override
	public void drawTail(Canvas canvas, Path path, Paint paint) {
		arrow.setShowArrow(true);
		arrow.setOffsets(cornerRadius, cornerRadius);
		arrow.drawArrow(canvas, getBounds());
	}
}
