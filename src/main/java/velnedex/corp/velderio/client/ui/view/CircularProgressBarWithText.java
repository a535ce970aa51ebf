/*
 * Draws a ring whose arc shows a percentage around a centered font icon. The constructor builds
 * both stroke paints from one colour. setProgress stores a clamped value and asks for a redraw,
 * and onDraw fits a square ring into the view, painting the faded full track first and the
 * progress arc over it.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import resources.ResourceUtils;

/**
 * Ring that fills clockwise from the top with the progress in percent, with a font icon in its
 * center.
 */
public class CircularProgressBarWithText extends FrameLayout {

    public final FontIconView iconView;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset on every onDraw, so the bounds always follow the current size.
     */
    public final RectF arcBounds = new RectF();
    public int progress;

    public CircularProgressBarWithText(Context context) {
        this(context, null);
    }

    public CircularProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and without this the ring would not be painted.
        setWillNotDraw(false);
        float stroke = context.getResources().getDimension(ResourceIdsPrimary.progressWidthDimen);
        int color = ContextCompat.getColor(context, ColorIds.progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(color);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(color);
        // The track is the same color as the progress, faded.
        trackPaint.setAlpha(0x40);

        iconView = new FontIconView(context);
        iconView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIcon(int iconRes, int colorRes) {
        iconView.setText(iconRes);
        iconView.setTextColor(ResourceUtils.getColor(getContext(), colorRes));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example 150 becomes 100 and -5 becomes 0, so the sweep never passes a full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke lies outside the path, so the ring is inset by it to stay unclipped; a
        // 100x80 view with stroke 8 gives size 72, left 14, top 4.
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawOval(arcBounds, trackPaint);
        // -90 degrees is the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(arcBounds, -90f, 360f * progress / 100f, false, progressPaint);
    }
}
