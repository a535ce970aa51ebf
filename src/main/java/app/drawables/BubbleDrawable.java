/*
 * Paints a drawable in three passes from draw: drawBackground, an optional filled bar from
 * drawArrow, then drawForeground. Here the outer passes paint nothing and getArrowOffset returns
 * 0, so subclasses supply the body and place the bar by overriding them. The path and paint fields
 * are reused by every drawing step, so each step sets its own style and color first.
 */
package app.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;

import resources.ResourceUtils;

public class BubbleDrawable extends Drawable {

	public final Path path;
	public final Paint paint;

	public final int arrowWidth;
	public final int arrowRadius;
	public final int arrowDiameter;

	public int arrowColor;

	/**
	 * These are the distances from the top and bottom of the bounds where the bar starts and ends.
	 * Both stay 0 until setOffsets is called.
	 */
	public float topOffset;
	public float bottomOffset;
	public boolean showArrow;

	public BubbleDrawable(Context context, int arrowWidth, int arrowRadius) {
		path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.arrowRadius = arrowRadius;
		this.arrowWidth = arrowWidth;
		arrowDiameter = arrowRadius * 2;

		arrowColor = ResourceUtils.getColor(context, ResourceIds2.indicator);
	}

	public void setShowArrow(boolean show) {
		showArrow = show;
		invalidateSelf();
	}

	public int getArrowOffset() {
		return 0;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		drawBackground(canvas);
		drawArrow(canvas, getBounds());
		drawForeground(canvas);
	}

	public void drawBackground(@NonNull Canvas canvas) {

	}

	// Fills a vertical bar at getArrowOffset() whose two right-hand corners are rounded.
	public void drawArrow(@NonNull Canvas canvas, Rect rect) {
		if (showArrow) {
			int height = rect.bottom - rect.top;
			// This is the bar's lower edge. It is taken from the bounds' height rather than
			// rect.bottom, so y is measured from 0: height 100 and bottomOffset 8 give 92.
			float top = height - bottomOffset;
			float right = getArrowOffset();
			// This is the bar's right x edge: offset 16 and arrowWidth 4 span x 16 to 20. Each
			// corner arc is arrowWidth wide and arrowDiameter tall.
			float bottom = right + arrowWidth;
			float arrowTopOffset = topOffset + arrowDiameter;
			float top1 = top - arrowDiameter;

			path.moveTo(right, topOffset);
			path.arcTo(right, topOffset, bottom, arrowTopOffset, 270, 90, false);
			path.lineTo(bottom, top - arrowRadius);
			path.arcTo(right, top1, bottom, top, 0, 90, false);
			path.lineTo(right, top);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(arrowColor);
			canvas.drawPath(path, paint);
			// The path is a field, so it is cleared after drawing; otherwise the next call would
			// append to the old contours.
			path.reset();
		}
	}

	public void drawForeground(Canvas canvas) {

	}

	public void setOffsets(float top, float bottom) {
		topOffset = top;
		bottomOffset = bottom;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter filter) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}
}
