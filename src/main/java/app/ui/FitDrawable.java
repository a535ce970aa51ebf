/*
 * Wraps another drawable and keeps its aspect ratio inside this drawable's bounds. If it is
 * smaller than the bounds in either dimension, it is scaled up to cover them; if it is at least as
 * large in both, it keeps its intrinsic size. Either way it is centered, so any overflow splits
 * evenly. Drawing, alpha and color filter go to the wrapped drawable, which is expected to report
 * a positive intrinsic width and height.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FitDrawable extends Drawable
{
    public final Drawable drawable;

    public FitDrawable(Drawable drawable)
    {
        this.drawable = drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        drawable.draw(canvas);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds)
    {
        super.onBoundsChange(bounds);

        final Rect boundsCopy = copyBounds();

        // Positions are computed from the copy's width and height with the origin at 0,0. Example:
        // bounds 200x100 and intrinsic 50x50 give a height ratio of 2 and a width of 100, still
        // under 200, so the width is matched instead: 200x200 with top -50 and bottom 150.
        if (drawable.getIntrinsicHeight() < boundsCopy.height())
        {
            float ratio = (float) boundsCopy.height() / drawable.getIntrinsicHeight();
            int finalWidth = Math.round(drawable.getIntrinsicWidth() * ratio);
            if (finalWidth < boundsCopy.width())
            {
                ratio = (float) boundsCopy.width() / finalWidth;
                // finalWidth is reused here to hold the scaled height.
                finalWidth = Math.round(boundsCopy.height() * ratio);
                boundsCopy.top = (boundsCopy.height() - finalWidth) / 2;
                boundsCopy.bottom = (boundsCopy.top + finalWidth);
                boundsCopy.left = 0;
                boundsCopy.right = boundsCopy.width();
            }
            else
            {
                // Matching the height already covers the width, and the extra width splits left
                // and right. Example: bounds 100x100 and intrinsic 80x50 give width 160, left -30
                // and right 130.
                boundsCopy.top = 0;
                boundsCopy.bottom = boundsCopy.height();
                boundsCopy.left = (boundsCopy.width() - finalWidth) / 2;
                boundsCopy.right = (boundsCopy.left + finalWidth);
            }
        }
        else if (drawable.getIntrinsicWidth() < boundsCopy.width())
        {
            final float ratio = (float) boundsCopy.width() / drawable.getIntrinsicWidth();
            final int finalHeight = Math.round(drawable.getIntrinsicHeight() * ratio);
            boundsCopy.top = (boundsCopy.height() - finalHeight) / 2;
            boundsCopy.bottom = (boundsCopy.top + finalHeight);
            boundsCopy.left = 0;
            boundsCopy.right = boundsCopy.width();
        }
        else
        {
            // The drawable is already at least as large both ways, so it keeps its intrinsic size
            // and is centered, overflowing evenly.
            boundsCopy.top = (boundsCopy.height() - drawable.getIntrinsicHeight()) / 2;
            boundsCopy.bottom = (boundsCopy.top + drawable.getIntrinsicHeight());
            boundsCopy.left = (boundsCopy.width() - drawable.getIntrinsicWidth()) / 2;
            boundsCopy.right = (boundsCopy.left + drawable.getIntrinsicWidth());
        }

        drawable.setBounds(boundsCopy);
    }

    @Override
    public void setAlpha(int alpha)
    {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
        drawable.setColorFilter(colorFilter);
    }

}
