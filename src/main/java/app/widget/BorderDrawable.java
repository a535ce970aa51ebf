/*
 * Draws a stroked rounded rectangle in one colour, with stroke width and corner radius read from
 * dimension resources. It reports the same rounded shape as its outline, so a view can clip to it.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class BorderDrawable extends Drawable {
    public final float cornerRadius;
    public final Paint paint = new Paint();

    public BorderDrawable(Context context, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(ResourceIdsPrimary.borderWidth));
        paint.setColor(color);
        cornerRadius = context.getResources().getDimension(ResourceIdsPrimary.cornerRadius);
    }

    public void setBorderColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The rectangle runs from the canvas origin to the right and bottom edges of the bounds,
        // so it matches the bounds only when they start at 0,0. Half of the stroke falls outside
        // this rectangle.
        RectF rectF = new RectF(0, 0, getBounds().right, getBounds().bottom);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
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
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // Zero alpha keeps the outline usable for clipping to the rounded shape but casts no
        // shadow.
        outline.setAlpha(0f);
        outline.setRoundRect(getBounds(), cornerRadius);
    }
}
