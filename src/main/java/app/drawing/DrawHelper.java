package app.drawing;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Keeps a view's drawing inside its rounded (pill-shaped) outline. The before calls save the
 * canvas and clip it, the after calls restore it, so each before must be paired with its after.
 */
public class DrawHelper {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    private View view;
    private int drawSaveCount = -1;
    private int onDrawSaveCount = -1;

    public void attach(View view) {
        this.view = view;
        sizeChanged(view.getWidth(), view.getHeight(), 0, 0);
    }

    public void onDetachedFromWindow() {
        view = null;
    }

    public void sizeChanged(int w, int h, int oldw, int oldh) {
        bounds.set(0, 0, w, h);
        clipPath.reset();
        final float radius = Math.min(w, h) / 2f;
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    public Canvas beforeDraw(Canvas canvas) {
        drawSaveCount = clip(canvas);
        return canvas;
    }

    public void afterDraw(Canvas canvas) {
        drawSaveCount = restore(canvas, drawSaveCount);
    }

    public Canvas beforeOnDraw(Canvas canvas) {
        onDrawSaveCount = clip(canvas);
        return canvas;
    }

    public void afterOnDraw(Canvas canvas) {
        onDrawSaveCount = restore(canvas, onDrawSaveCount);
    }

    private int clip(Canvas canvas) {
        // Nothing is clipped while detached or before the first size is known.
        if (view == null || bounds.isEmpty()) {
            return -1;
        }
        final int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        return saveCount;
    }

    private static int restore(Canvas canvas, int saveCount) {
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
        }
        return -1;
    }
}
