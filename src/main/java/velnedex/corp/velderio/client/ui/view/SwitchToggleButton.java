/*
 * Draws a checkbox as a pill-shaped switch: a rounded track, an outline while enabled, and a
 * circular knob whose position and colors blend between the unchecked and checked looks. A
 * ToggleAnimator holds a progress value from 0 (unchecked) to 1 (checked). setChecked moves that
 * value toward its new end, and each animation frame stores the value and invalidates the view.
 * onDraw then reads the value to interpolate colors with ArgbEvaluator and to slide the knob.
 * Colors come from resources in loadColors, and disabled variants are picked through isEnabled. An
 * optional Callable can refuse a click before the checkbox toggles.
 */
package velnedex.corp.velderio.client.ui.view;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.lobby.DensityUtils;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import resources.ResourceUtils;

import java.util.concurrent.Callable;

public class SwitchToggleButton extends AppCompatCheckBox {

    /**
     * Progress holder whose current value, from 0 to 1, drives every color blend and the knob
     * position in onDraw.
     */
    public ToggleAnimator animator;

    /**
     * Reused by each onDraw call for the track rectangle, then inset in place for the outline.
     */
    public RectF bounds = new RectF();
    public Paint circlePaint;
    public Paint strokePaint;

    /**
     * Gap in pixels between the knob and the track edge on every side, read from a dimension
     * resource.
     */
    public int circleMargin;

    /**
     * Colors are boxed Integers because they are passed straight into ArgbEvaluator.evaluate,
     * which takes and returns Objects.
     */
    public Integer colorChecked;
    public Integer colorCheckedDisabled;
    public Integer colorUnchecked;
    public Integer colorUncheckedStroke;
    public Integer colorUncheckedDisabled;
    public Integer colorCircleChecked;
    public Integer colorCircleUnchecked;
    public Integer colorCircleDisabled;

    public ArgbEvaluator colorEvaluator;

    /**
     * When set, performClick asks this first. Null means clicks always toggle.
     */
    public Callable<Boolean> toggleClickCondition;

    /**
     * Outline thickness of 1dp in pixels. onDraw also removes it from the track height.
     */
    public int strokeWidth;

    /**
     * initViews runs here and again in onFinishInflate. Each run rebuilds the paints, colors and a
     * fresh animator.
     */
    public SwitchToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

        // Background and button drawable are cleared so that only the custom drawing in onDraw is
        // visible.
        setBackground(null);
        setButtonDrawable(null);
    }

    /**
     * Each color getter returns the disabled variant while the view is disabled. Both track
     * getters then read switchDisabled, so a disabled track has one color at any progress.
     */
    private Integer getColorChecked() {
        return isEnabled() ? colorChecked : colorCheckedDisabled;
    }

    private Integer getColorCircleChecked() {
        return isEnabled() ? colorCircleChecked : colorCircleDisabled;
    }

    private Integer getColorCircleUnchecked() {
        return isEnabled() ? colorCircleUnchecked : colorCircleDisabled;
    }

    private Integer getColorUnchecked() {
        return isEnabled() ? colorUnchecked : colorUncheckedDisabled;
    }

    /**
     * Rebuilds the paints, margin and colors, and replaces the animator with one fixed at the
     * current checked state. Any reference to a previous animator is dropped.
     */
    public final void initViews() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.f);
        strokePaint.setStrokeWidth(strokeWidth);

        circleMargin = getResources().getDimensionPixelSize(ResourceIdsPrimary.circleMargin);

        loadColors();
        colorEvaluator = new ArgbEvaluator();
        // Current and target are equal, so no animation runs on creation. The knob starts at the
        // end that matches the checked state.
        float start = isChecked() ? 1f : 0f;
        animator = new ToggleAnimator(start, start, 0L, this, new AccelerateDecelerateInterpolator());

        setBackground(null);
        setButtonDrawable(null);
    }

    /**
     * Rereads all eight colors from resources, which overwrites anything set through the setters
     * below.
     */
    public void loadColors() {
        colorChecked = ResourceUtils.getColor(getContext(), ColorIds.switchChecked);
        colorUnchecked = ResourceUtils.getColor(getContext(), ColorIds.switchUnchecked);
        colorUncheckedStroke = ResourceUtils.getColor(getContext(), ColorIds.switchUncheckedStroke);
        colorCheckedDisabled = ResourceUtils.getColor(getContext(), ColorIds.switchDisabled);
        colorUncheckedDisabled = ResourceUtils.getColor(getContext(), ColorIds.switchDisabled);

        colorCircleChecked = ResourceUtils.getColor(getContext(), ColorIds.switchCircleChecked);
        colorCircleUnchecked = ResourceUtils.getColor(getContext(), ColorIds.switchCircleUnchecked);
        colorCircleDisabled = ResourceUtils.getColor(getContext(), ColorIds.switchCircleDisabled);
    }

    /**
     * Routes every plain setChecked call through the animated path with animation on.
     */
    @Override
    public void setChecked(boolean checked) {
        setCheckedAnimated(checked, true);
    }

    /**
     * Does nothing when the state is unchanged, so a running animation is not restarted. The
     * duration is 300 ms when animating. A duration of 0 makes ToggleAnimator set the progress
     * straight to its target.
     */
    public void setCheckedAnimated(boolean checked, boolean withAnimation) {
        if (checked == isChecked()) {
            return;
        }
        long duration = withAnimation ? 300 : 0;
        // The animator exists only after initViews, so an earlier call updates the checked state
        // without touching any progress.
        if (animator != null) {
            animator.animateTo(checked ? 1f : 0f, duration);
        }
        super.setChecked(checked);
    }

    /**
     * Stores the click condition. Passing null restores normal toggling.
     */
    public void setToggleByClickEnabled(Callable<Boolean> condition) {
        toggleClickCondition = condition;
    }

    /**
     * Example geometry on a 52x32 px view with strokeWidth 2 and circleMargin 4: height is 30 and
     * the knob diameter is 22. The knob centre x runs from 15 at progress 0 to 15 + (52 - 8 - 22)
     * = 37 at progress 1, which leaves a 4 px gap at each end.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float height = getHeight() - strokeWidth;
        bounds.set(0, 0, width, height);
        // Track fill blends from the unchecked color to the checked color by progress. At 0.5 it
        // is the midpoint of the two colors.
        final int background = (Integer) colorEvaluator.evaluate(animator.getCurrent(), getColorUnchecked(),
                getColorChecked());
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(background);
        canvas.drawRoundRect(bounds, height / 2, height / 2, strokePaint);

        if (isEnabled()) {
            // stroke
            strokePaint.setStyle(Paint.Style.STROKE);
            // Outline blends from the unchecked stroke color to the checked track color, so at
            // progress 1 it matches the fill.
            int stroke = (Integer) colorEvaluator.evaluate(animator.getCurrent(), colorUncheckedStroke,
                    getColorChecked());
            strokePaint.setColor(stroke);
            int sw = strokeWidth;
            float hsw = sw / 2f;
            // The bounds are inset by half the stroke width because a stroke is centred on its
            // path. Without the inset, half of the outline would fall outside the track rectangle.
            bounds.set(bounds.left + hsw, bounds.top + hsw, bounds.right - hsw, bounds.bottom - hsw);
            canvas.drawRoundRect(bounds, height / 2, height / 2, strokePaint);
        }


        // circle
        final int circleColor = (Integer) colorEvaluator.evaluate(animator.getCurrent(),
                getColorCircleUnchecked(), getColorCircleChecked());
        circlePaint.setColor(circleColor);
        // Knob diameter is the track height minus the margin on both sides.
        float cwidth = height - 2 * circleMargin;
        // The knob centre starts one radius plus margin from the left. It shifts by the free
        // horizontal space times the progress, so it stops one margin short of the right edge.
        canvas.drawCircle(height / 2 + (width - 2 * circleMargin - cwidth) * animator.getCurrent(),
                height / 2, cwidth / 2, circlePaint);

    }

    /**
     * Rebuilds the state after inflation, so the animator starts from the checked state as it
     * stands at that point.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Returning false without calling super means the checkbox neither toggles nor fires its click
     * listener. If the condition throws, the stack trace is printed and the click proceeds as if
     * it were allowed.
     */
    @Override
    public boolean performClick() {
        if (toggleClickCondition == null) {
            return super.performClick();
        }

        try {
            if (toggleClickCondition.call()) {
                return super.performClick();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return super.performClick();
        }
    }

    public void setColorChecked(Integer color) {
        colorChecked = color;
        invalidate();
    }

    public void setColorUnchecked(Integer color) {
        colorUnchecked = color;
        invalidate();
    }

    /**
     * Unlike the other color setters, this one does not invalidate. The new stroke color appears
     * at the next redraw.
     */
    public void setColorUncheckedStroke(Integer color) {
        colorUncheckedStroke = color;
    }

    public void setColorCircleUnChecked(Integer color) {
        colorCircleUnchecked = color;
        invalidate();
    }


    /**
     * Holds a float progress and animates it toward a target with one reused ValueAnimator. It
     * invalidates the owning view on every change so that the view redraws.
     */
    public static class ToggleAnimator {

        public final View view;

        public float target;
        public float current;
        public ValueAnimator animator;
        public final TimeInterpolator interpolator;

        /**
         * Animation starts only when the initial current and target values differ. Otherwise the
         * value simply rests where it was given.
         */
        public ToggleAnimator(float current,
                              float target,
                              long duration,
                              View view,
                              TimeInterpolator interpolator) {
            this.current = current;
            this.target = target;
            this.view = view;
            this.interpolator = interpolator;

            if (current != target) {
                startAnimation(duration);
            }
        }

        /**
         * The animation restarts from wherever the current value is. A reversal midway therefore
         * continues from the present knob position.
         */
        public void animateTo(float value, long duration) {
            target = value;
            startAnimation(duration);
        }

        /**
         * The first call builds an animator and attaches the update listener. Later calls cancel
         * the running animator and reset its range to run from current to target, so the listener
         * is attached once.
         */
        public ValueAnimator createAnimator() {
            if (animator == null) {
                ValueAnimator animator = ValueAnimator.ofFloat(current, getTarget());
                animator.addUpdateListener(this::onAnimationUpdate);
                return animator;
            } else {
                animator.cancel();
                animator.setFloatValues(current, getTarget());
                return animator;
            }
        }

        public float getTarget() {
            return target;
        }

        public float getCurrent() {
            return current;
        }

        /**
         * Runs on each animation frame. The animated value arrives as a boxed Float.
         */
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            setCurrent((Float) valueAnimator.getAnimatedValue());
        }

        public void setCurrent(float current) {
            this.current = current;
            this.view.invalidate();
        }

        /**
         * With a duration of 0 the animator is configured but never started. The current value
         * jumps to the target here without invalidating the view.
         */
        public void startAnimation(long duration) {
            animator = createAnimator();
            if (animator == null) {
                return;
            }

            animator.setInterpolator(interpolator);
            animator.setDuration(duration);

            if (duration != 0) {
                animator.start();
            } else {
                current = target;
            }
        }

    }
}
