package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.widget.SlantedDrawable;

/**
 * The selection fill of a cell inside rounded corners: the clear colour paints the whole rounded
 * shape, and the fill sweeps over it up to the progress. Both stay inside the corner radius.
 */
public class RoundedDrawable extends SlantedDrawable {
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();

    public RoundedDrawable(Context context, float progress, int color) {
        super(context, progress, color);
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rect.set(getBounds());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
