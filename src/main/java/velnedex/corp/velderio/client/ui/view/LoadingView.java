/*
 * Draws a row of dots and animates a cross-fade that moves from one dot to the next. initView
 * reads dot radius, count and color from XML attributes with defaults, creates one Paint per dot
 * and sets up an endlessly repeating animator. Each animation frame sets the alpha of the active
 * dot and of the dot after it and redraws; each repeat advances activeIndex, wrapping back to
 * zero. onMeasure fixes the size from radius and count and stores the vertical center that onDraw
 * uses, while window visibility starts, resumes or pauses the animator.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StyleableIds;

public class LoadingView extends View implements Animator.AnimatorListener {

    public ValueAnimator animator;
    /**
     * Static and shared by all instances: the center-to-center step between dots is dotSpacing
     * times the radius, and the same factor sets the view's height.
     */
    public static int dotSpacing = 4;
    public float dotRadius;
    public Paint [] dotPaints;
    public int activeIndex;
    public int centerY;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    private int getNextIndex() {
        // Wraps after the last dot; with 3 dots, 0 goes to 1 and 1 to 2, but for 2 the test 3 - 2
        // > 1 fails, so it returns 0.
        return (dotPaints.length - activeIndex > 1) ? activeIndex + 1 : 0;
    }

    public final void initView(Context context, AttributeSet attrs) {
        float finalDotRadius = DensityUtils.dpToPx(context, 4.0F);
        int finalDotColor = context.getResources().getColor(ResourceIds2.containerBackground);
        int numberOfDots = 3;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LoadingView);
            if (a != null) {
                // dotRadius stays 0 until here; without attributes, or with a non-positive value,
                // the check below falls back to 4dp.
                dotRadius = a.getDimension(StyleableIds.LoadingView_dotRadius, finalDotRadius);
                numberOfDots = a.getInt(StyleableIds.LoadingView_dotCount, numberOfDots);
                // Counts below 2 fall back to 3; with a single dot getNextIndex would return the
                // active dot itself.
                if (numberOfDots < 2) {
                    numberOfDots = 3;
                }
                finalDotColor = a.getColor(StyleableIds.LoadingView_dotColor, finalDotColor);
                a.recycle();
            }
        }

        if (dotRadius <= 0) {
            dotRadius = finalDotRadius;
        }

        setBackgroundColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setAlpha(127);
        paint.setColor(finalDotColor);

        dotPaints = new Paint[numberOfDots];
        dotPaints[0] = paint;

        for (int i = 1; i < dotPaints.length; i++) {
            // Each dot gets its own copy so that changing one dot's alpha leaves the others alone.
            dotPaints[i] = new Paint(paint);
        }

        // Each cycle runs the value from 1 down to 0.5 in 500 ms and restarts at 1 on every
        // repeat, which is when onAnimationRepeat moves to the next dot.
        animator = ValueAnimator.ofFloat(1f, 0.5f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(this);
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        activeIndex = getNextIndex();
    }

    // Cross-fades the active dot with the next one.
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The active alpha falls from 255 to 127 while otherAlpha = 382 - alpha rises from 127 to
        // 255; at a value of 0.75 both come to 191.
        int alpha = (int) ((float) animation.getAnimatedValue() * 255);
        int otherAlpha = 255 + (255 / 2) - alpha;
        dotPaints[activeIndex].setAlpha(alpha);
        dotPaints[getNextIndex()].setAlpha(otherAlpha);
        postInvalidateOnAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first center is at 2r and each next one is 4r further; with r = 12px and 3 dots the
        // centers are at 24, 72 and 120.
        float cX = 2 * dotRadius;
        int cY = centerY;

        for (Paint paint: dotPaints) {
            canvas.drawCircle(cX, cY, dotRadius, paint);
            cX += dotSpacing * dotRadius;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is 4r per dot wide by 4r high; with r = 12px and 3 dots that is 144 by 48, and
        // centerY is 24.
        int w = (int) (dotSpacing * dotRadius * dotPaints.length);
        int h = (int) (dotSpacing * dotRadius);
        centerY = h > 0 ? h / 2 : 0;
        // Both specs are EXACTLY, so the parent's size constraints are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The first time the window becomes visible the animator starts; later it resumes if
        // paused, and whenever the window is not visible it pauses.
        if (visibility == VISIBLE) {
            if (!animator.isStarted()) {
                animator.start();
            } else if (animator.isPaused()) {
                animator.resume();
            }
        } else if (!animator.isPaused()) {
            animator.pause();
        }
    }
}
