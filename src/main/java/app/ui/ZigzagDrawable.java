/*
 * Draws a hexagon outline, centred on its bounds, with rounded corners. Each side is as long as
 * the inherited strokeWidth value, and the height is derived from that same value. The paint uses
 * a corner path effect and a 1px line by default. setStrokeWidth changes only the paint's line
 * width and leaves the shape's size alone.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class ZigzagDrawable extends ScalableDrawable {

    public final Path path;
    public CornerPathEffect cornerEffect;
    public float zigzagHeight;

    public ZigzagDrawable(float strokeWidth, float cornerRadius, Paint.Style paintStyle) {
        super(strokeWidth, paintStyle);
        updateZigzagHeight();
        path = new Path();
        cornerEffect = new CornerPathEffect(cornerRadius);
        paint.setPathEffect(cornerEffect);
        paint.setStrokeWidth(1f);
    }

    public ZigzagDrawable setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        return this;
    }

    public final void updateZigzagHeight() {
        // Half the hexagon's height: side times cos 30°. For example, a side of 10 gives about
        // 8.66.
        zigzagHeight = (float) (strokeWidth * Math.cos(Math.PI / 6.0));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Six-sided outline centred on the bounds
        Rect bounds = getBounds();
        // Starting at the left vertex, one side length left of centre, the path goes up-right,
        // right, down-right, down-left and left, then closes. With a side of 10, the vertices are
        // at cx-10, cx-5, cx+5 and cx+10, and the top and bottom edges sit at cy∓8.66.
        float sx = bounds.centerX() - strokeWidth;
        float sy = bounds.centerY();
        path.reset();
        path.moveTo(sx, sy);
        sx += strokeWidth / 2f;
        sy -= zigzagHeight;
        path.lineTo(sx, sy);
        sx += strokeWidth;
        path.lineTo(sx, sy);
        sx += strokeWidth / 2f;
        sy = bounds.centerY();
        path.lineTo(sx, sy);
        sx -= strokeWidth / 2f;
        sy += zigzagHeight;
        path.lineTo(sx, sy);
        sx -= strokeWidth;
        path.lineTo(sx, sy);
        path.close();
        paint.setPathEffect(cornerEffect);
        canvas.drawPath(path, paint);
    }

}
