/*
 * Paints a rounded rectangle with a fill and a thin border and, when showTail is set, a filled
 * shape over its left part whose right edge slants inward toward the bottom. The constructor reads
 * colors and sizes from resources and density conversion. draw reuses one Path and one Paint for
 * every shape, resetting the path after each use, and getOutline reports the same corner radius.
 */
package app.drawables;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import resources.ResourceUtils;

public class RoundedBorderDrawable extends Drawable
{
    // Horizontal offset of the tail's slanted edge per pixel of height
    public static final double tailSlope = Math.sqrt(0.019323339202559908) * 0.9902912;

    public final boolean showTail;
    public final int strokeInset;
    public final int strokeWidth;

    public Paint paint;
    public float cornerRadius;

    public Path path;

    public int strokeColor;
    public float cornerDiameter;
    public int fillColor;
    public int tailColor;
    public float tailWidth;

    public RoundedBorderDrawable(Context context, boolean showTail)
    {
        this.showTail = showTail;

        path = new Path();
        // The even-odd fill type stays on this path for every shape drawn with it, the tail
        // included.
        path.setFillType(Path.FillType.EVEN_ODD);

        setCornerRadius(DensityUtils.dpToPx(context, 10f));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = ResourceUtils.getColor(context, ResourceIds2.borderStrokeColor);
        strokeWidth = DensityUtils.dpToPx(context, 1f);
        // Half the stroke by integer division, e.g. 3 px gives 1 and 1 px gives 0; insetting by it
        // keeps the stroke's outer half inside the bounds.
        strokeInset = strokeWidth / 2;
        tailColor = ResourceUtils.getColor(context, ResourceIds2.borderTailColor);
        fillColor = ResourceUtils.getColor(context, ResourceIds2.borderFillColor);
        tailWidth = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.borderTailWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        // Built from strokeInset and only the right and bottom edges, so the rectangle assumes
        // bounds that start at 0,0.
        path.addRoundRect(new RectF(strokeInset, strokeInset, getBounds().right - strokeInset, getBounds().bottom - strokeInset),
                cornerRadius, cornerRadius, Path.Direction.CW);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);

        // Without this, the next draw would add a second rectangle to the path; it also leaves the
        // path empty for the tail.
        path.reset();

        if (showTail)
        {
            // Drawn after the border, so the tail paints over the border's left part.
            drawTail(canvas, path, paint);
        }
    }

    public void drawTail(@NonNull Canvas canvas, Path path, Paint paint)
    {
        if (this.tailWidth > 0)
        {
            // Bottom end of the slanted edge: tailWidth minus tailSlope times the height, so the
            // edge leans left going down.
            float innerTailWidthX = this.tailWidth - (float) (tailSlope * getBounds().bottom);
            // Traced from the top edge: across to tailWidth, down the slant, left along the
            // bottom, round the bottom-left corner, up the left side and round the top-left corner
            // back to the start; filling closes the shape.
            path.moveTo(cornerRadius, 0);
            path.lineTo(this.tailWidth, 0);
            path.lineTo(innerTailWidthX, getBounds().bottom);
            path.lineTo(cornerDiameter, getBounds().bottom);
            path.arcTo(0, getBounds().bottom - cornerDiameter, cornerDiameter, getBounds().bottom, 90, 90, false);
            path.lineTo(0, cornerDiameter);
            path.arcTo(0, 0, cornerDiameter, cornerDiameter, 180, 90, false);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.tailColor);

            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    public void setCornerRadius(float cornerRadius)
    {
        this.cornerRadius = cornerRadius;
        // The diameter sizes the corner ovals and straight-segment ends in drawTail.
        this.cornerDiameter = cornerRadius * 2;
    }

    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(@NonNull Outline outline)
    {
        super.getOutline(outline);
        // Uses the full bounds, not the stroke-inset rectangle that draw paints.
        outline.setRoundRect(getBounds(), cornerRadius);
    }
}
