/*
 * Draws a two-colour dot sized to the smaller side of the bounds: an outer disc in one colour with
 * a smaller concentric disc in a second colour on top. Both discs share one anti-aliased paint
 * that is recoloured before each circle, so the alpha and colour filter set on the drawable apply
 * to both.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import resources.ResourceUtils;

public class DotDrawable extends Drawable
{
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int outerColor;

    public final int innerColor;

    public DotDrawable(Context context)
    {
        outerColor = ResourceUtils.getColor(context, ResourceIds2.dotOuter);
        innerColor = ResourceUtils.getColor(context, ResourceIds2.dotInner);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        final Rect canvasBounds = getBounds();
        // Taking the smaller side keeps the dot inside non-square bounds; for example, 40x30
        // bounds give a size of 30 and a radius of 15.
        float size = Math.min(canvasBounds.width(), canvasBounds.height());
        float radius = size / 2f;
        final float cX = canvasBounds.exactCenterX();
        final float cY = canvasBounds.exactCenterY();


        // The outer disc must be drawn first so that the inner disc paints over its centre and
        // only a ring of the outer colour stays visible.
        dotPaint.setColor(outerColor);
        canvas.drawCircle(cX, cY, radius, dotPaint);

        dotPaint.setColor(innerColor);
        // The inner radius is reduced by a fixed fraction of the diameter; with size 30 that is 15
        // - 4 = 11, which leaves a 4px outer ring.
        canvas.drawCircle(cX, cY, radius - size * 0.13333334f, dotPaint);
    }

    @Override
    public void setAlpha(int i)
    {
        dotPaint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        dotPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
