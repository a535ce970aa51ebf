/*
 * Adds a count badge in front of a StakeView's text and an info icon after it, and animates the
 * stake between a plain state and a selected free-bet state using one progress value from 0 to 1.
 * setActive saves the text view's layout the first time it runs and switches the stake to
 * wrap-content sizing. animateSelected drives progress with a ValueAnimator, and each progress
 * change goes through applyProgress, which recomputes widths, margins, padding, alpha, text,
 * gravity and color. The host view is expected to call measureWidth while measuring and drawBadge
 * while drawing, and to call saveTextColor and saveTextPadding whenever it changes those values,
 * since applyProgress interpolates from the saved copies.
 */
package app.jalvedor;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.Dimens;
import velnedex.corp.velderio.client.Drawables;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.Layouts;
import velnedex.corp.velderio.client.Strings;
import velnedex.corp.velderio.client.ui.view.jalvedor.StakeView;

import resources.ResourceUtils;

public final class FreeBetBadge {
    public final StakeView stakeView;
    public final TextView textView;
    /**
     * Container width at progress 0; it shrinks to iconWidth by progress 0.5.
     */
    public final float collapsedWidth;
    public final float iconWidth;
    public final float iconMargin;
    /**
     * Width the info icon view grows to, from zero, over the same 0 to 0.5 range.
     */
    public final float iconPadding;
    public final int accentColor;
    public final int highlightColor;
    public final FrameLayout container;
    public final TextView countView;
    public final ImageView iconView;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();
    /**
     * Eight values in the x/y-pair order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left; setCornerRadii fills them as a left pair and a right pair.
     */
    public final float[] cornerRadii = new float[8];
    public static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public boolean active;
    public boolean selected;
    public boolean animating;
    public int count;
    /**
     * 0 means unselected and 1 means selected; values in between occur while animating or after an
     * animation is cancelled.
     */
    public float progress;
    public int defaultTextColor;
    public int savedPaddingStart;
    public int savedPaddingEnd;
    public int savedMinWidth;
    /**
     * Stake layout width captured on the first setActive call; a value of zero or less means the
     * stake sizes itself, and applyProgress then adjusts the text's minimum width instead.
     */
    public int expandedWidth;
    /**
     * Keeps the capture to a single pass, so later activations don't save the wrap-content width
     * written by an earlier one.
     */
    public boolean layoutSaved;
    public int originalTextWidth;
    public float originalWeight;
    /**
     * Text shown below progress 0.25 (startText) and from 0.25 up (endText); when both are null,
     * applyProgress leaves the text alone.
     */
    public CharSequence startText;
    public CharSequence endText;
    public ValueAnimator animator;

    public FreeBetBadge(StakeView stakeView, TextView textView) {
        this.stakeView = stakeView;
        this.textView = textView;
        Context context = stakeView.getContext();

        collapsedWidth = context.getResources().getDimension(Dimens.free_bet_badge_width);
        iconWidth = DensityUtils.dpToPx(context, 38f);
        iconMargin = context.getResources().getDimension(Dimens.free_bet_badge_margin);
        iconPadding = DensityUtils.dpToPx(context, 32f);
        accentColor = ResourceUtils.getColor(context, Colors.free_bet_accent);
        highlightColor = ResourceUtils.getColor(context, Colors.free_bet_highlight);

        fillPaint.setColor(accentColor);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Gradient fades from the accent color to its fully transparent variant
        int transparentColor = accentColor & 0xffffff;
        // The shader spans x 0..3 with stops at thirds, so once drawBadge scales it by the stake
        // width, the solid band, the fade and the transparent band are each one stake wide.
        gradientPaint.setShader(new LinearGradient(0f, 0f, 3f, 0f,
                new int[]{accentColor, accentColor, transparentColor, transparentColor},
                new float[]{0f, 0.33333334f, 0.6666667f, 1f},
                Shader.TileMode.CLAMP));

        container = new FrameLayout(context);
        // attachToRoot is true, so the inflated layout becomes a child of container and the count
        // view is found inside it.
        LayoutInflater.from(context).inflate(Layouts.free_bet_badge, container, true);
        countView = container.findViewById(Ids.free_bet_count);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        container.setForeground(ResourceUtils.getDrawable(context, typedValue.resourceId));
        container.setContentDescription(context.getString(Strings.free_bet_badge_description));
        container.setVisibility(View.GONE);

        // A height of -1 is MATCH_PARENT; index 0 places the badge before the stake's existing
        // children.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(collapsedWidth), -1);
        layoutParams.setMarginEnd(Math.round(iconMargin));
        stakeView.addView(container, 0, layoutParams);

        iconView = new ImageView(context);
        iconView.setImageResource(Drawables.ic_free_bet_info);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setPaddingRelative(DensityUtils.dpToPx(context, 2f), 0, DensityUtils.dpToPx(context, 14f), 0);
        iconView.setContentDescription(context.getString(Strings.free_bet_info_description));
        iconView.setVisibility(View.GONE);
        // Added after the existing children, with zero width until applyProgress widens it.
        stakeView.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * end() jumps to the final value and runs onAnimationEnd without the cancelled flag, so the
     * texts are cleared and the target progress is applied.
     */
    public void cancelAnimation() {
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * cancel() sets the listener's cancelled flag, so progress stays wherever the animation
     * stopped; only the swap state is cleared.
     */
    public void reset() {
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
        animating = false;
        startText = null;
        endText = null;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }

    public boolean performClick() {
        return container.performClick();
    }

    public void setInfoClickListener(View.OnClickListener clickListener) {
        iconView.setOnClickListener(clickListener);
    }

    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }

        this.active = active;
        ViewGroup.LayoutParams stakeLayoutParams = stakeView.getLayoutParams();
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

        // Captured once, so deactivating always restores the layout seen before the first
        // activation.
        if (!layoutSaved) {
            layoutSaved = true;
            expandedWidth = stakeLayoutParams.width;
            originalTextWidth = textLayoutParams.width;
            originalWeight = textLayoutParams.weight;
            savedPaddingStart = textView.getPaddingStart();
            savedPaddingEnd = textView.getPaddingEnd();
            savedMinWidth = textView.getMinWidth();
        }

        if (active) {
            // -2 is WRAP_CONTENT, so measureWidth can supply an exact width; if the saved width
            // was a fixed positive size, the text gets weight 1 to fill what the badge leaves.
            stakeLayoutParams.width = -2;
            if (expandedWidth > 0) {
                textLayoutParams.width = 0;
                textLayoutParams.weight = 1f;
                textView.setLayoutParams(textLayoutParams);
            }
        } else {
            // Restores the saved layout and clears all selection state. applyProgress(0) then
            // hides the badge because active is already false, and the color is restored directly
            // because updateTextColor does nothing while inactive.
            ValueAnimator animator = this.animator;
            if (animator != null) {
                animator.cancel();
            }
            stakeLayoutParams.width = expandedWidth;
            textLayoutParams.width = originalTextWidth;
            textLayoutParams.weight = originalWeight;
            textView.setLayoutParams(textLayoutParams);
            selected = false;
            animating = false;
            startText = null;
            endText = null;
            applyProgress(0f);
            textView.setTextColor(defaultTextColor);
        }

        stakeView.setLayoutParams(stakeLayoutParams);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A count above zero keeps the badge visible even at progress 0, so progress is reapplied to
     * update visibility.
     */
    public void setCount(int i) {
        count = i;
        countView.setText(String.valueOf(i));
        container.setContentDescription(stakeView.getContext().getString(Strings.free_bet_badge_description) + " " + i);
        if (active) {
            applyProgress(progress);
        }
    }

    public void animateSelected(boolean selected, CharSequence alternateText) {
        if (!active) {
            return;
        }
        // A repeated request for the state already being animated starts no new animation; if a
        // text swap is pending, the text view's current text replaces the side shown in that
        // state, and the frame is redrawn.
        if (animating && this.selected == selected) {
            if (alternateText == null || (endText == null && startText == null)) {
                return;
            }
            if (this.selected) {
                endText = textView.getText();
            } else {
                startText = textView.getText();
            }
            applyProgress(progress);
            return;
        }

        // Depends on animating already being true, so the first call after activation or reset
        // jumps straight to the target without animating; for example, the first
        // animateSelected(true) sets progress to 1 at once.
        boolean isDisplayed = animating && stakeView.isLaidOut() && stakeView.isShown();
        animating = true;
        this.selected = selected;

        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }

        float targetProgress = selected ? 1f : 0f;
        if (!isDisplayed) {
            startText = null;
            endText = null;
            applyProgress(targetProgress);
            return;
        }

        CharSequence visibleText = textView.getText();
        // When selecting, the alternate text shows until progress 0.25 and the current text after
        // it; when deselecting, the order is reversed.
        if (alternateText != null && !TextUtils.equals(alternateText, visibleText)) {
            startText = selected ? alternateText : visibleText;
            endText = selected ? visibleText : alternateText;
        } else {
            startText = null;
            endText = null;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progress, targetProgress);
        // Duration scales with the remaining distance: 0 to 1 takes 320 ms, and going back from
        // 0.4 to 0 takes round(0.4 * 320) = 128 ms.
        valueAnimator.setDuration(Math.round(Math.abs(targetProgress - progress) * 320f));
        valueAnimator.setInterpolator(new PathInterpolator(0.45f, 0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(animation -> onAnimatorUpdate(animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() triggers both onAnimationCancel and onAnimationEnd, and this flag stops a
            // cancelled run from snapping to its target.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still holds this animator, so a newer animator
                // stored afterwards is not dropped.
                if (getAnimator(FreeBetBadge.this) == animation) {
                    setAnimator(FreeBetBadge.this, null);
                }
                if (cancelled) {
                    return;
                }
                setStartText(FreeBetBadge.this, null);
                setEndText(FreeBetBadge.this, null);
                setProgressFrom(FreeBetBadge.this, targetProgress);
            }
        });

        this.animator = valueAnimator;
        valueAnimator.start();
    }

    public final void onAnimatorUpdate(ValueAnimator updatedAnimator) {
        applyProgress((Float) updatedAnimator.getAnimatedValue());
    }

    public static void setProgressFrom(FreeBetBadge focusedSafetyTracker, float targetProgress) {
        focusedSafetyTracker.applyProgress(targetProgress);
    }

    public static void setStartText(FreeBetBadge focusedSafetyTracker, CharSequence value) {
        focusedSafetyTracker.startText = value;
    }

    public static void setEndText(FreeBetBadge focusedSafetyTracker, CharSequence value) {
        focusedSafetyTracker.endText = value;
    }

    public static ValueAnimator getAnimator(FreeBetBadge focusedSafetyTracker) {
        return focusedSafetyTracker.animator;
    }

    public static void setAnimator(FreeBetBadge focusedSafetyTracker, ValueAnimator valueAnimator) {
        focusedSafetyTracker.animator = valueAnimator;
    }

    // Position of currentProgress between start and end, clamped to [0, 1]
    public static float progressFraction(float currentProgress, float start, float end) {
        // For example, progressFraction(0.2, 0, 0.5) = 0.4, and any progress past 0.5 gives 1.
        return Math.max(0f, Math.min(1f, (currentProgress - start) / (end - start)));
    }

    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Phases over progress: widths, margins and padding morph over 0 to 0.5; the count fades over
     * 0 to 0.35; the text swaps at 0.25; and the icon fades in over 0.55 to 1.
     */
    public final void applyProgress(float eventProgress) {
        progress = eventProgress;
        boolean visible = isBadgeVisible();
        int targetVisibility = visible ? View.VISIBLE : View.GONE;
        if (container.getVisibility() != targetVisibility) {
            container.setVisibility(targetVisibility);
        }

        float widthFraction = progressFraction(eventProgress, 0f, 0.5f);
        // At progress 0.25, widthFraction is 0.5, so the container is halfway between
        // collapsedWidth and iconWidth, the end margin is half of iconMargin, and the icon is half
        // of iconPadding wide.
        int containerWidth = Math.round(lerp(collapsedWidth, iconWidth, widthFraction));
        int startMargin = Math.round(lerp(iconMargin, 0f, widthFraction));
        setWidthAndEndMargin(container, containerWidth, startMargin);
        setWidthAndEndMargin(iconView, Math.round(lerp(0f, iconPadding, widthFraction)), 0);

        int paddingStart = Math.round(lerp(savedPaddingStart, 0f, widthFraction));
        int paddingEnd = Math.round(lerp(savedPaddingEnd, 0f, widthFraction));
        if (textView.getPaddingStart() != paddingStart || textView.getPaddingEnd() != paddingEnd) {
            textView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        }

        // For a self-sizing stake, the minimum width grows by what the badge and icon give up:
        // collapsedWidth + iconMargin on one side and iconWidth + iconPadding on the other. The
        // stake's overall width therefore stays steady, and the value never falls below 1.
        if (expandedWidth <= 0) {
            int startMinWidth = savedMinWidth;
            float endMinWidth = Math.max(1f, startMinWidth + collapsedWidth + iconMargin - iconWidth - iconPadding);
            int minWidth = Math.round(lerp(startMinWidth, endMinWidth, widthFraction));
            if (textView.getMinWidth() != minWidth) {
                textView.setMinWidth(minWidth);
            }
        }

        float numberFraction = progressFraction(eventProgress, 0f, 0.35f);
        // INVISIBLE rather than GONE, so a zero count does not change the container's layout.
        countView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        countView.setAlpha(1f - numberFraction);
        countView.setScaleX(1f - numberFraction * 0.2f);
        countView.setScaleY(1f - numberFraction * 0.2f);

        // The icon is removed from layout only at exactly progress 0, so any nonzero progress
        // reserves its width.
        int iconVisibility = eventProgress > 0f ? View.VISIBLE : View.GONE;
        if (iconView.getVisibility() != iconVisibility) {
            iconView.setVisibility(iconVisibility);
        }
        iconView.setAlpha(progressFraction(eventProgress, 0.55f, 1f));
        iconView.setEnabled(selected);

        boolean showSelectedText = eventProgress >= 0.25f;
        CharSequence textToShow = startText;
        if (textToShow != null || endText != null) {
            if (showSelectedText) {
                textToShow = endText;
            }
            if (!TextUtils.equals(textView.getText(), textToShow)) {
                textView.setText(textToShow);
            }
        }

        int textGravity = showSelectedText ? Gravity.START | Gravity.CENTER_VERTICAL : stakeView.getStakeTextGravity();
        if (textView.getGravity() != textGravity) {
            textView.setGravity(textGravity);
        }
        // Alpha is 1 at progress 0, drops to 0 at the 0.25 swap point, and is back to 1 from 0.5
        // up; at 0.1 it is 0.15 / 0.25 = 0.6, so the text changes while it is invisible.
        textView.setAlpha(Math.min(1f, Math.abs(eventProgress - 0.25f) / 0.25f));
        updateTextColor();
        stakeView.invalidate();
    }

    /**
     * Calls setLayoutParams only when a value changes, which avoids a layout request on every
     * animation frame; the cast requires the view to sit in a LinearLayout.
     */
    public static void setWidthAndEndMargin(View view, int width, int endMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams.width != width || layoutParams.getMarginEnd() != endMargin) {
            layoutParams.width = width;
            layoutParams.setMarginEnd(endMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Call this after the host sets its normal text color; it is the starting color for the blend
     * toward highlightColor.
     */
    public void saveTextColor() {
        defaultTextColor = textView.getCurrentTextColor();
        updateTextColor();
    }

    public final void updateTextColor() {
        if (!active) {
            return;
        }

        // At progress 0.5 the color is a halfway ARGB blend of the default and highlight colors.
        textView.setTextColor(progress > 0f
                ? (Integer) argbEvaluator.evaluate(progress, defaultTextColor, highlightColor)
                : defaultTextColor);
    }

    public void saveTextPadding() {
        savedPaddingStart = textView.getPaddingStart();
        savedPaddingEnd = textView.getPaddingEnd();
        if (active) {
            applyProgress(progress);
        }
    }

    /**
     * The spec passes through unchanged when inactive or when the stake sizes itself. Otherwise
     * the width is exact: the saved width, or, while the badge shows, the badge plus its margin
     * plus the stake's free-bet field width, falling back to the saved width when that is not
     * positive.
     */
    public int measureWidth(int measureSpec) {
        if (!active || expandedWidth <= 0) {
            return measureSpec;
        }

        int width = expandedWidth;
        if (isBadgeVisible()) {
            int fieldWidth = stakeView.getFreeBetFieldWidth() > 0 ? stakeView.getFreeBetFieldWidth() : expandedWidth;
            width = Math.round(collapsedWidth + iconMargin) + fieldWidth;
        }
        return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }

    public final boolean isBadgeVisible() {
        return active && (selected || count > 0 || progress > 0f);
    }

    /**
     * Always moves stakeBounds.left past the badge and its margin before drawing, even when
     * returning false. Returns true only when it has also painted the stake background and stroke
     * itself, which happens only when progress is above zero.
     */
    public boolean drawBadge(Canvas canvas, RectF stakeBounds, float cornerRadius, float strokeWidth, int stakeBackgroundColor, int badgeStrokeColor) {
        if (!active || container.getVisibility() != View.VISIBLE) {
            return false;
        }

        stakeBounds.left = container.getRight() + ((LinearLayout.LayoutParams) container.getLayoutParams()).getMarginEnd();
        // The badge's left corners keep the full radius while its right corners square off by
        // progress 0.5; the stake gets the mirror image, so the two shapes join.
        float containerRadius = (1f - progressFraction(progress, 0f, 0.5f)) * cornerRadius;
        bounds.set(container.getLeft(), stakeBounds.top, container.getRight(), stakeBounds.bottom);
        drawRoundRect(canvas, fillPaint, cornerRadius, containerRadius);

        if (progress <= 0f) {
            return false;
        }

        // The stake background path built here is reused right away as the gradient's shape.
        bounds.set(stakeBounds);
        fillPaint.setColor(stakeBackgroundColor);
        drawRoundRect(canvas, fillPaint, containerRadius, cornerRadius);
        fillPaint.setColor(accentColor);

        float width = stakeBounds.width();
        matrix.setScale(width, 1f);
        // At progress 0 the stake lines up with the transparent third of the gradient, and at
        // progress 1 with the solid third, so the accent color sweeps in from the left.
        matrix.postTranslate(stakeBounds.left - width * 2f * (1f - progress), 0f);
        gradientPaint.getShader().setLocalMatrix(matrix);
        canvas.drawPath(path, gradientPaint);

        // Insetting by half the stroke width keeps the whole stroke inside the stake bounds.
        float strokeInset = strokeWidth / 2f;
        bounds.inset(strokeInset, strokeInset);
        strokePaint.setStrokeWidth(strokeWidth);
        setCornerRadii(Math.max(0f, containerRadius - strokeInset), cornerRadius - strokeInset);
        path.reset();
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        // The host stroke fades out over 0 to 0.4 while the accent stroke fades in over 0.1 to
        // 0.5, so both show in between.
        drawStroke(canvas, badgeStrokeColor, 1f - progressFraction(progress, 0f, 0.4f));
        drawStroke(canvas, accentColor, progressFraction(progress, 0.1f, 0.5f));
        return true;
    }

    public final void drawStroke(Canvas canvas, int color, float alphaFraction) {
        if (alphaFraction <= 0f) {
            return;
        }

        strokePaint.setColor(color);
        // Scales the color's own alpha instead of replacing it, so a translucent color stays
        // proportionally translucent.
        strokePaint.setAlpha(Math.round(Color.alpha(color) * alphaFraction));
        canvas.drawPath(path, strokePaint);
    }

    public final void setCornerRadii(float left, float right) {
        cornerRadii[7] = left;
        cornerRadii[6] = left;
        cornerRadii[1] = left;
        cornerRadii[0] = left;
        cornerRadii[5] = right;
        cornerRadii[4] = right;
        cornerRadii[3] = right;
        cornerRadii[2] = right;
    }

    /**
     * The first radius goes to the left corners and the second to the right corners of the current
     * bounds.
     */
    public final void drawRoundRect(Canvas canvas, Paint paint, float radius, float height) {
        setCornerRadii(radius, height);
        path.reset();
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
