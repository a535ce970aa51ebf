package app.ui;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A shape drawn with one paint around the centre of the bounds, whose size is given in pixels
 * rather than taken from the bounds.
 */
public abstract class ScalableDrawable extends Drawable {

    public final Paint paint;
    /**
     * The shape's size: a circle's radius or a polygon's side length.
     */
    public float strokeWidth;

    public ScalableDrawable(float size, @Nullable Paint.Style paintStyle) {
        this.strokeWidth = size;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (paintStyle != null) {
            paint.setStyle(paintStyle);
        }
    }

    public float getRadius() {
        return strokeWidth;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
