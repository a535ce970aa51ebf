/*
 * Adds a rounded-rectangle border to the slanted progress drawable. The border is painted as part
 * of the background, so it lies under the slanted fill. The stroke starts 1dp wide and
 * transparent; setFillAndStroke sets the background and border colours together.
 */
package app.widget;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class StrokedRoundRect extends SlantedDrawable
{
    public final Paint strokePaint;

    public StrokedRoundRect(Context context, int cornerRadius)
    {
        super(context);
        setCornerRadius(cornerRadius);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        strokePaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas)
    {
        super.drawBackground(canvas);
        // The border runs from the origin to the bounds' right and bottom edges, using the corner
        // radius given to the constructor for both axes.
        canvas.drawRoundRect(0, 0, getBounds().right, getBounds().bottom, getCornerRadius(), getCornerRadius(), strokePaint);
    }

    public void setFillAndStroke(int clearColor, int strokeColor)
    {
        setClearColor(clearColor);
        strokePaint.setColor(strokeColor);
    }
    
}
