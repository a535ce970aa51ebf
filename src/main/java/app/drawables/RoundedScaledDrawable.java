/*
 * Fills a rounded rectangle with the inherited paint inside the scaled, centered rect from
 * getDirtyBounds, and reports an outline of the same shape. Its builder adds the two corner radii
 * and builds this subclass, whose constructor reads them back.
 */
package app.drawables;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class RoundedScaledDrawable extends ScaledDrawable {
	public final float radiusX;
	public final float radiusY;
	public final RectF bounds;

	public RoundedScaledDrawable(RoundedScaledDrawableBuilder builder) {
		super(builder);
		radiusX = RoundedScaledDrawableBuilder.getRadiusX(builder);
		radiusY = RoundedScaledDrawableBuilder.getRadiusY(builder);
		bounds = new RectF();
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);
		// The rect is stored on each draw, so getOutline describes the last drawn rect and is
		// empty before the first draw.
		bounds.set(getDirtyBounds());
		canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
	}

	@Override
	public void getOutline(@NonNull Outline outline) {
		// Outline takes a single radius, so the larger of the two is used.
		outline.setRoundRect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, Math.max(radiusX, radiusY));
		outline.setAlpha(0);
	}

	public static class RoundedScaledDrawableBuilder extends ScaledDrawableBuilder {
		public float radiusX;
		public float radiusY;

		public RoundedScaledDrawableBuilder radiusX(float radiusX) {
			this.radiusX = radiusX;
			return this;
		}

		public RoundedScaledDrawableBuilder radiusY(float radiusY) {
			this.radiusY = radiusY;
			return this;
		}

		public static float getRadiusX(RoundedScaledDrawableBuilder builder) {
			return builder.radiusX;
		}

		public static float getRadiusY(RoundedScaledDrawableBuilder builder) {
			return builder.radiusY;
		}

		@Override
		public ScaledDrawable build() {
			return new RoundedScaledDrawable(this);
		}
	}
}
