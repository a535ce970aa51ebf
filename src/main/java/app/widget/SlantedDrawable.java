/*
 * Fills a progress bar whose leading edge leans at 8 degrees. The filled area is a quadrilateral
 * from the left edge to a sloped line whose position follows progress in the range 0 to 1. Each
 * draw() refreshes the slant offset from the current height, rebuilds the shared path, paints the
 * background through the overridable drawBackground, and then paints the fill over it. setProgress
 * clamps its value, but the constructor stores progress as given. The outline is a rounded rect
 * that uses cornerRadius.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import resources.ResourceUtils;

public class SlantedDrawable extends Drawable
{
    /**
     * Tangent of 8 degrees: the horizontal run of the slanted edge per unit of height.
     */
    public static final double SLANT_RATIO = Math.tan(Math.toRadians(8));

    public final Paint fillPaint = new Paint();

    public final Paint clearPaint;

    public final Path path;

    /**
     * Fraction of the width that is filled; setProgress keeps it between 0 and 1.
     */
    public float progress = 0f;

    /**
     * Horizontal shift of the slanted edge across the full height; a height of 100 gives about
     * 14.05.
     */
    public float slantOffset;

    /**
     * Height that slantOffset was last computed for; it starts at 0, so a zero height leaves
     * slantOffset at 0.
     */
    public int lastHeight;

    public float cornerRadius;

    public SlantedDrawable(Context context)
    {
        this(context, 0f);
    }

    public SlantedDrawable(Context context, float progress)
    {
        this(context, progress, ResourceIds2.slantedFill);
    }

    /**
     * color is a resource id that is resolved to a colour once, here.
     */
    public SlantedDrawable(Context context, float progress, int color)
    {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceUtils.getColor(context, color));
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);

        path = new Path();

        this.progress = progress;
    }

    public void drawBackground(@NonNull Canvas canvas)
    {
        // Covers the whole canvas, not just the bounds; with the default transparent clear colour
        // and normal blending this leaves the pixels unchanged.
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), clearPaint);
    }

    public float getCornerRadius()
    {
        return cornerRadius;
    }

    public void setClearColor(int clearColor)
    {
        clearPaint.setColor(clearColor);
    }

    public void setFillColor(int fillColor)
    {
        fillPaint.setColor(fillColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        updateSlant(getBounds().height());
        // Top and bottom x of the slanted edge; width 200, offset 14, progress 0.5 give top 114
        // and bottom 93. At progress 0 the bottom sits at -14, off the left edge, and at 1 the top
        // reaches 228, past the right edge, so the bar is fully filled.
        float leftProgress = ((getBounds().width() + slantOffset + slantOffset) * progress);
        float rightProgress = -slantOffset + ((getBounds().width() + slantOffset) * progress);

        path.reset();
        path.moveTo(0f, 0f);
        path.lineTo(leftProgress, 0);
        path.lineTo(rightProgress, getBounds().height());
        path.lineTo(0f, getBounds().height());
        path.lineTo(0f, 0f);

        // The background goes first so that the fill lies on top of it.
        drawBackground(canvas);
        canvas.drawPath(path, fillPaint);
    }

    public void setCornerRadius(float cornerRadius)
    {
        this.cornerRadius = cornerRadius;
    }

    public final void updateSlant(int height)
    {
        if(lastHeight == height)
            return;

        lastHeight  = height;
        slantOffset = (float)(Math.tan(Math.toRadians(8)) * height);
    }

    @Override
    public void setAlpha(int i)
    {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    public void setProgress(float progress)
    {
        // Out-of-range values are clamped; for example, 1.3 becomes 1 and -0.2 becomes 0.
        if (progress < 0f)
            progress = 0f;
        if (progress > 1f)
            progress = 1f;
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void getOutline(@NonNull Outline outline)
    {
        super.getOutline(outline);
        // Replaces the outline set by super with a rounded rect that covers the bounds.
        outline.setRoundRect(getBounds(), cornerRadius);
    }
}
