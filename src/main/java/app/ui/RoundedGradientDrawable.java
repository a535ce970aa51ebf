package app.ui;

import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;

public abstract class RoundedGradientDrawable extends GradientDrawable {
	public float radius;
	public boolean flatten;

	public RoundedGradientDrawable(Orientation orientation, int[] colors, float radius) {
		super(orientation, colors);
		// The radius is kept in this class's own field; GradientDrawable's corner radius is not
		// set here.
		setRadius(radius);
	}

	public float getRadius() {
		return radius;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidateSelf();
	}

	public RoundedGradientDrawable(float radius) {
		setRadius(radius);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {}

	@Override
	public void getOutline(Outline outline) {
		// Example: bounds top 18, bottom 216 and radius 16 give an outline from y=18 to y=232, so
		// its bottom rounding falls outside the square-cornered bottom that draw paints.
		outline.setRoundRect(getBounds().left, getBounds().top, getBounds().right, (int) (getBounds().bottom + getRadius()), getRadius());
	}
}
