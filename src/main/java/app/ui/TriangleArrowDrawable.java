/*
 * Draws a small filled triangle that shows an odds trend: pointing up for UP, down for other
 * trends, and nothing for NONE. setDirection sets the trend, picks the paint color and requests a
 * redraw. draw rebuilds the path from the current bounds on every call, so setHeight or setBounds
 * must size the drawable first.
 */
package app.ui;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.core.betting.OddsTracker;

import resources.ResourceUtils;

public class TriangleArrowDrawable extends Drawable {

	public final Context context;

	/**
	 * Starts as NONE, so nothing is drawn until setDirection gives another value.
	 */
	public OddsTracker.OddsTrend direction;

	public final Paint paint;
	public final Point[] points;
	public final Path path;

	public TriangleArrowDrawable(Context context) {
		this.context = context;

		paint = new Paint();
		// Red stays the paint color until setDirection receives UP or DOWN.
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		points = new Point[3];
		for (int i = 0; i < points.length; ++i) {
			points[i] = new Point();
		}

		path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);

		direction = OddsTracker.OddsTrend.NONE;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return DensityUtils.dpToPx(context, 11);
	}

	@Override
	public int getIntrinsicHeight() {
		return DensityUtils.dpToPx(context, 8);
	}

	public void setHeight(float height) {
		// Keeps the intrinsic width and anchors the shape at the origin. The base y values in draw
		// are computed from height alone, so they rely on top being 0.
		setBounds(0, 0, getIntrinsicWidth(), (int) height);
	}

	public void setDirection(OddsTracker.OddsTrend direction) {
		this.direction = direction;
		// Values other than UP and DOWN keep the previous color.
		switch (direction) {
			case UP:
				paint.setColor(ResourceUtils.getColor(context, ResourceIds2.oddsUpColor));
				break;
			case DOWN:
				paint.setColor(ResourceUtils.getColor(context, ResourceIds2.oddsDownColor));
				break;
		}
		invalidateSelf();
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		if (direction == OddsTracker.OddsTrend.NONE) {
			return;
		}

		path.reset();

		final Rect bounds = getBounds();
		// Example for UP with bounds (0,0,22,16) and a 1dp offset of 2px: the apex is at (11,0)
		// and the base runs from (0,10) to (22,10).
		if (direction == OddsTracker.OddsTrend.UP) {
			int off = DensityUtils.dpToPx(context, 1);
			points[0].set(bounds.centerX(), bounds.top);
			points[1].set(bounds.left, bounds.height() / 2 + off);
			points[2].set(bounds.right, bounds.height() / 2 + off);
		} else {
			int verticalOffset = DensityUtils.dpToPx(context, 1.5f);
			int horizontalOffset = DensityUtils.dpToPx(context, 2);
			points[0].set(bounds.centerX(), bounds.bottom - verticalOffset);
			points[1].set(bounds.left, bounds.height() / 2 - horizontalOffset);
			points[2].set(bounds.right, bounds.height() / 2 - horizontalOffset);
		}

		path.moveTo(points[0].x, points[0].y);
		path.lineTo(points[1].x, points[1].y);
		path.lineTo(points[2].x, points[2].y);
		// Returning to the apex closes the outline so the fill covers the whole triangle.
		path.lineTo(points[0].x, points[0].y);

		canvas.drawPath(path, paint);
	}
}
