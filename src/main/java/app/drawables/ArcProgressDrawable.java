/*
 * Draws an endless spinner: a round-capped arc that grows, travels around the circle and shrinks.
 * A repeating ValueAnimator feeds values from 0 to getSweepScale into applyProgress, which sets
 * startAngle and sweepAngle and invalidates so drawContent repaints the arc inside arcBounds.
 * startAnimation, scheduleRestart and reset share the animator and restartTask fields, and delayed
 * starts go through a main-thread Handler.
 */
package app.drawables;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.core.view.animation.PathInterpolatorCompat;
import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class ArcProgressDrawable extends SizedDrawable
{
    /**
     * Bound to the main looper, so a delayed restart runs onRestartTimeout on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Paint paint;
    public final float strokeWidth;
    /**
     * True when no fixed width and height were given; only then does updateSize adopt new sizes.
     */
    public final boolean sizeFromView;

    /**
     * Non-null only while a delayed start is posted; scheduleRestart checks it to avoid posting
     * twice.
     */
    public Runnable restartTask;
    /**
     * Non-null while the spinner runs; startAnimation returns early when set, and reset cancels
     * and clears it.
     */
    public ValueAnimator animator;
    public float sweepAngle;
    public float startAngle;
    public float progress;
    public RectF arcBounds;
    /**
     * Milliseconds scheduleRestart waits; zero or less starts at once.
     */
    public long restartDelay = 500;

    public Bitmap bitmap;
    public Canvas bitmapCanvas;

    public ArcProgressDrawable(@NonNull View view, int drawArcColor, float drawArcStrokeWidth)
    {
        this(view, drawArcColor, drawArcStrokeWidth, null, 0, 0);
    }

    public ArcProgressDrawable(@NonNull View view, int drawArcColor, int width, int height)
    {
        this(view, drawArcColor, 0f, null, width, height);
    }

    public ArcProgressDrawable(@NonNull View view, int drawArcColor, float drawArcStrokeWidth, Paint paint, int width, int height)
    {
        // Lets invalidateSelf reach the view, so each animation frame triggers a redraw.
        setCallback(view);
        // A non-positive width falls back to the resource dimension; strokeWidth also insets
        // arcBounds, even when a caller's paint is used.
        strokeWidth = drawArcStrokeWidth <= 0f ? view.getResources().getDimension(ResourceIdsPrimary.arcProgressStrokeWidth) : drawArcStrokeWidth;
        if (paint == null)
        {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(drawArcColor);
            this.paint.setStrokeWidth(strokeWidth);
        }
        else
        {
            // A supplied paint is used as is, so drawArcColor and the stroke width are not applied
            // to it.
            this.paint = paint;
        }

        // A 0 in either dimension switches to view sizing; before layout the view reports 0, so
        // allocateBitmap creates nothing until updateSize passes real sizes.
        if (width == 0 || height == 0)
        {
            sizeFromView = true;
            this.measuredWidth = view.getWidth();
            this.measuredHeight = view.getHeight();
        }
        else
        {
            sizeFromView = false;
            this.measuredWidth = width;
            this.measuredHeight = height;
        }

        allocateBitmap(this.measuredWidth, this.measuredHeight);
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, int width, int height)
    {
        // Uses the same 1-pixel minimum that allocateBitmap needs before it creates arcBounds and
        // the bitmap.
        if (measuredWidth < 1 || measuredHeight < 1)
        {
            return;
        }

        canvas.save();
        canvas.translate(width, height);

        // After reset, or before the first frame, sweepAngle is 0 and no arc is drawn.
        if (sweepAngle > 0)
        {
            drawArc(canvas);
        }

        bitmapCanvas.save();
        bitmapCanvas.translate(width, height);
        bitmapCanvas.drawBitmap(bitmap, 0f, 0f, null);
        bitmapCanvas.restore();

        canvas.restore();
    }

    public void drawArc(Canvas canvas)
    {
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    public float getSweepScale()
    {
        // Upper end of the animator range: 0 to 0.5 grows the arc, 0.5 to 1 turns it, 1 to 1.5
        // shrinks it, as applyProgress computes.
        return 1.5f;
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    public void reset()
    {
        // Cancels a pending delayed start, so it cannot restart the spinner after reset.
        if (restartTask != null)
        {
            handler.removeCallbacks(restartTask);
            restartTask = null;
        }

        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }

        sweepAngle = 0;
        startAngle = 0;
        invalidateSelf();
    }

    public final void onAnimationUpdate(ValueAnimator animator)
    {
        applyProgress((float) animator.getAnimatedValue());
    }

    public final void onRestartTimeout()
    {
        startAnimation();
        // Cleared after starting so a later scheduleRestart can post again.
        restartTask = null;
    }

    public void updateSize(int measuredWidth, int measuredHeight)
    {
        // A fixed size from construction is kept, but the bitmap is still recreated.
        if (sizeFromView)
        {
            this.measuredWidth = measuredWidth;
            this.measuredHeight = measuredHeight;
        }

        allocateBitmap(this.measuredWidth, this.measuredHeight);
    }

    public void setArcColor(int color)
    {
        paint.setColor(color);
    }

    public void setRestartDelay(long restartDelay)
    {
        this.restartDelay = restartDelay;
    }

    public void startAnimation()
    {
        if (animator != null)
        {
            return;
        }

        // Each cycle ends at 1.5 with startAngle at 270, exactly where the next cycle's turning
        // phase begins.
        animator = ValueAnimator.ofFloat(0, getSweepScale());
        animator.setDuration(1000);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.setInterpolator(PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1.0f));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void scheduleRestart()
    {
        if (restartDelay > 0)
        {
            // While a start is pending, repeated calls do nothing.
            if (restartTask == null)
            {
                restartTask = this::onRestartTimeout;
                handler.postDelayed(restartTask, restartDelay);
            }
        }
        else
        {
            // Starting at once is itself a no-op if the animator already runs.
            startAnimation();
        }
    }

    public final void allocateBitmap(int measuredWidth, int measuredHeight)
    {
        if (measuredWidth < 1 || measuredHeight < 1)
        {
            return;
        }

        bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        bitmapCanvas = new Canvas(bitmap);
        // Inset by the full stroke width on every side so the round-capped stroke stays inside; a
        // 100x100 size with stroke 8 gives bounds 8,8 to 92,92.
        arcBounds = new RectF(strokeWidth, strokeWidth, measuredWidth - strokeWidth, measuredHeight - strokeWidth);
    }

    public final void applyProgress(float value)
    {
        progress = value;

        if (value <= 0.5f)
        {
            // The start stays put while the sweep grows: 0.25 gives 90 degrees, 0.5 gives 180.
            sweepAngle = 360 * value;
        }
        else
        {
            // Rotates the start from 270 at 0.5; 0.75 gives 360, which wraps to 0, and 1.5 gives
            // 630 - 360 = 270, so one subtraction covers the default range.
            startAngle = 270 + 360 * (value - 0.5f);

            if (startAngle >= 360)
            {
                startAngle -= 360;
            }

            // Between 0.5 and 1 the sweep keeps its last value from the first phase; from 1 it
            // shrinks, e.g. 1.25 gives 180 - 90 = 90 and 1.5 gives 0.
            if (value >= 1.0f)
            {
                sweepAngle = 180 - 360 * (value - 1);
            }
        }

        invalidateSelf();
    }
}
