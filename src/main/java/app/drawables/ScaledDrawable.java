/*
 * Holds an anti-aliased Paint and two sets of scale factors whose product sizes the drawing area.
 * The builder fixes width and height as fractions of the bounds, while scale holds the factors
 * that SCALE_X_PROPERTY and SCALE_Y_PROPERTY animate. getDirtyBounds multiplies both sets into a
 * rect centered in the bounds, and subclasses draw into it because the base draw paints nothing.
 * The alpha, color and scale setters invalidate only when the value actually changes.
 */
package app.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;

public class ScaledDrawable extends Drawable {

	/**
	 * Exposes alpha as a float from 0 to 1 for animators. set multiplies by 255 and truncates, so
	 * 0.5 becomes 127.
	 */
	public static Property<ScaledDrawable, Float> ALPHA_PROPERTY = new Property<ScaledDrawable, Float>(Float.class, "drawableAlpha") {
		@Override
		public Float get(ScaledDrawable drawable) {
			return drawable.getAlpha() / 255.f;
		}

		@Override
		public void set(ScaledDrawable drawable, Float value) {
			drawable.setAlpha(((int) (value * 255)));
		}
	};

	public static final Property<ScaledDrawable, Float> SCALE_X_PROPERTY = new Property<ScaledDrawable, Float>(Float.class, "scaleX") {
		@Override
		public Float get(ScaledDrawable drawable) {
			return drawable.getScaleX();
		}

		@Override
		public void set(ScaledDrawable drawable, Float value) {
			drawable.setScaleX(value);
		}
	};

	public static final Property<ScaledDrawable, Float> SCALE_Y_PROPERTY = new Property<ScaledDrawable, Float>(Float.class, "scaleY") {
		@Override
		public Float get(ScaledDrawable drawable) {
			return drawable.getScaleY();
		}

		@Override
		public void set(ScaledDrawable drawable, Float value) {
			drawable.setScaleY(value);
		}
	};

	@NonNull
	public final Paint paint;
	/**
	 * These are fractions of the bounds, fixed at construction; 1 means the full width or height.
	 */
	public float width = 1.f;
	public float height = 1.f;
	public final ScaleState scale = new ScaleState();

	public ScaledDrawable(@NonNull ScaledDrawableBuilder builder) {
		width = ScaledDrawableBuilder.getScaleX(builder);
		height = ScaledDrawableBuilder.getScaleY(builder);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Color is applied only when the builder set one; otherwise the Paint keeps its default
		// color.
		if (ScaledDrawableBuilder.getColor(builder) != null) {
			paint.setColor(ScaledDrawableBuilder.getColor(builder));
		}
		// The builder's alpha field starts at 0, so unless it is changed the drawable begins fully
		// transparent.
		setAlpha(ScaledDrawableBuilder.getAlpha2(builder));
	}

	/**
	 * This constructor leaves the paint without anti-aliasing and every scale factor at 1.
	 */
	public ScaledDrawable() {
		paint = new Paint();
	}

	public float getScaleX() {
		return ScaleState.getScaleX(scale);
	}

	public float getScaleY() {
		return ScaleState.getScaleY(scale);
	}

	public void setScaleX(float value) {
		if (ScaleState.getScaleX(scale) != value) {
			scale.setScaleX(value);
			invalidateSelf();
		}
	}

	public void setScaleY(float value) {
		if (ScaleState.getScaleY(scale) != value) {
			scale.setScaleY(value);
			invalidateSelf();
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public void setAlpha(int alpha) {
		if (paint.getAlpha() != alpha) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	public void setColor(int color) {
		if (paint.getColor() != color) {
			paint.setColor(color);
			invalidateSelf();
		}
	}

	@NonNull
	@Override
	public Rect getDirtyBounds() {
		Rect bounds = new Rect(getBounds());
		float width = bounds.width() * this.width * ScaleState.getScaleX(scale);
		float height = bounds.height() * this.height * ScaleState.getScaleY(scale);
		// For example, bounds of 100 by 50 with width 0.8 and scaleX 0.5 give 40, so each side is
		// inset by (100 - 40) / 2 = 30. Scales above 1 give a negative inset and grow past the
		// bounds.
		bounds.inset(((int) (bounds.width() - width)) / 2, ((int) (bounds.height() - height)) / 2);
		return bounds;
	}

	public static class ScaledDrawableBuilder {
		public int alpha = 0;
		public Integer color = null;
		public float scaleX = 1.f;
		public float scaleY = 1.f;

		public ScaledDrawableBuilder setColor(int color) {
			this.color = color;
			return this;
		}

		public ScaledDrawableBuilder setScaleY(float scaleY) {
			this.scaleY = scaleY;
			return this;
		}

		public ScaledDrawableBuilder setScaleX(float scaleX) {
			this.scaleX = scaleX;
			return this;
		}

		public static int getAlpha2(ScaledDrawableBuilder builder) {
			return builder.alpha;
		}

		public static Integer getColor(ScaledDrawableBuilder builder) {
			return builder.color;
		}

		public static float getScaleY(ScaledDrawableBuilder builder) {
			return builder.scaleY;
		}

		public static float getScaleX(ScaledDrawableBuilder builder) {
			return builder.scaleX;
		}

		public ScaledDrawable build() {
			return new ScaledDrawable(this);
		}
	}

	/**
	 * This is a mutable holder for the animated scale, kept apart from the builder's fixed width
	 * and height fractions.
	 */
	public static class ScaleState {
		public float scaleX = 1.f;
		public float scaleY = 1.f;

		public static float getScaleX(ScaleState state) {
			return state.scaleX;
		}

		public static float getScaleY(ScaleState state) {
			return state.scaleY;
		}

		public void setScaleX(float scaleX) {
			this.scaleX = scaleX;
		}

		public void setScaleY(float scaleY) {
			this.scaleY = scaleY;
		}

	}
}
