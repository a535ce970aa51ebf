/*
 * Draws its own text, centered both ways by the measured bounds of the glyphs rather than by font
 * line metrics. super.onDraw is not called, so empty text draws nothing.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenteredTextView extends AppCompatTextView {
    /**
     * Allocated on the first draw of non-empty text and reused on later draws to avoid creating a
     * Rect per frame.
     */
    public Rect bounds;

    public CenteredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getText().length() > 0) {
            final String text = getText().toString();

            Paint paint = getPaint();
            paint.setColor(getCurrentTextColor());

            if (bounds == null)
                bounds = new Rect();

            paint.getTextBounds(text, 0, text.length(), bounds);

            // The integer halving happens before the float conversion. Example: width 100, bounds
            // left 2 and width 40 give x = -2 + 30 = 28; height 50, bounds top -30 and height 30
            // give a baseline y = 30 + 10 = 40.
            final float x = -bounds.left + (getWidth() - bounds.width()) / 2;
            final float y = -bounds.top + (getHeight() - bounds.height()) / 2;

            canvas.drawText(text, 0, text.length(), x, y, paint);
        }
    }
}
