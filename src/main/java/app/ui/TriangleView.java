/*
 * Draws an upward-pointing filled triangle whose color follows the selected state. initAttributes
 * reads the colors and size from XML once at construction. onMeasure uses that triangle size only
 * when the parent does not fix a dimension. onDraw builds the triangle from the measured size and
 * top padding on every pass.
 */
package app.ui;

import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import velnedex.corp.velderio.client.StyleableIds;

public class TriangleView extends View {
	public int unselectedColor;
	public int selectedColor;

	public Paint paint;
	public Path trianglePath;

	public int triangleWidth;
	public int triangleHeight;
	public int halfHeight;

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(attrs);
	}

	public final void initAttributes(AttributeSet attrs) {
		paint = new Paint();
		// Red is shown until setSelected is first called; after that the paint uses the selected
		// or unselected color.
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		trianglePath = new Path();
		trianglePath.setFillType(Path.FillType.EVEN_ODD);

		triangleWidth = DensityUtils.dpToPx(getContext(), 9);
		triangleHeight = DensityUtils.dpToPx(getContext(), 7);

		if (attrs != null) {
			TypedArray tArray = getContext().obtainStyledAttributes(attrs, StyleableIds.TriangleView);
			unselectedColor = tArray.getColor(StyleableIds.TriangleView_unselectedColor, Color.TRANSPARENT);
			selectedColor = tArray.getColor(StyleableIds.TriangleView_selectedColor, Color.TRANSPARENT);
			// XML sizes override the 9dp by 7dp defaults; when no attributes are given, both
			// colors fall back to transparent.
			triangleWidth = tArray.getDimensionPixelSize(StyleableIds.TriangleView_triangleWidth, triangleWidth);
			triangleHeight = tArray.getDimensionPixelSize(StyleableIds.TriangleView_triangleHeight, triangleHeight);
			tArray.recycle();
		} else {
			unselectedColor = Color.TRANSPARENT;
			selectedColor = Color.TRANSPARENT;
		}
	}

	public Point[] getTrianglePoints() {
		// The apex is at top-center and the base at half the measured height, both shifted down by
		// the top padding. For example, a 28px-high view with 4px padding puts the base at y=18.
		Point[] trianglePoints =  new Point[]{
			new Point(getMeasuredWidth()/2, getPaddingTop()),
			new Point(getMeasuredWidth(), getMeasuredHeight()/2 + getPaddingTop()),
			new Point(0, getMeasuredHeight()/2  + getPaddingTop())
		};

		return trianglePoints;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Skips drawing while hidden; setVisibility and onMeasure do not change the paint.
		if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
			return;
		}
		trianglePath.reset();

		Point trianglePoints[] = getTrianglePoints();

		trianglePath.moveTo(trianglePoints[0].x, trianglePoints[0].y);
		// The loop also lines back to the first point, and close finishes the outline before
		// filling.
		for (Point point : trianglePoints) {
			trianglePath.lineTo(point.x, point.y);
		}
		trianglePath.close();

		canvas.drawPath(trianglePath, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getVisibility() == GONE) {
			setMeasuredDimension(0, 0);
			return;
		}

		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int width;
		int height;

		// Only EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both use triangleWidth,
		// even when the AT_MOST limit is smaller.
		if (wSpecMode == MeasureSpec.EXACTLY) {
			width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		} else {
			width = triangleWidth;
		}

		if (hSpecMode == MeasureSpec.EXACTLY) {
			height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			halfHeight = height/2;
		} else {
			// The height is doubled so the triangle fills the top half. For example,
			// triangleHeight 14 gives a height of 28 with the base at y=14 plus the top padding.
			height = triangleHeight * 2;
			halfHeight = triangleHeight/2;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The colors come from initAttributes, so a view created without attributes turns
		// transparent once this is called.
		paint.setColor(selected ? selectedColor : unselectedColor);
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
