/*
 * Leaves drawing to subclasses through drawContent, which receives the stored width and height.
 * The intrinsic size comes from measuredWidth and measuredHeight. Both start at -1, the Drawable
 * value for no intrinsic size, until a subclass assigns them.
 */
package app.drawables;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class SizedDrawable extends Drawable {
	public int width;
	public int height;
	public int measuredHeight = -1;
	public int measuredWidth = -1;

	public int measuredHeight() {
		return measuredHeight;
	}

	public int measuredWidth() {
		return measuredWidth;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract void drawContent(@NonNull Canvas canvas, int width, int height);

	@Override
	public final void draw(@NonNull Canvas canvas) {
		setSize(width, height);
		drawContent(canvas, width, height);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicHeight() {
		return measuredHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return measuredWidth();
	}
}
