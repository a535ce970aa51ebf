/*
 * A checkbox reworked into a text toggle: the check mark is hidden, and a rounded, filled
 * ScaledDrawable drawn under the text shows the checked state, with BorderDrawable backgrounds for
 * the outline. setChecked and setEnabled pass a named state to AnimationViewUtils, but only when
 * the value really changes. The play*Animation methods put the view straight into the matching
 * look. A press or click switches animations on. A DrawHelper wraps both draw passes and follows
 * the view's attach, detach and size changes.
 */
package app.widget;

import androidx.core.view.ViewCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import animation.AnimationViewUtils;
import animation.StateAnimatable;

import app.animation.button.CheckableButtonAnimator;
import app.drawables.RoundedScaledDrawable;
import app.drawables.ScaledDrawable;

import app.animation.base.Animator2;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.StringRes;

import app.drawing.DrawHelper;

public class AnimatedToggleButton extends androidx.appcompat.widget.AppCompatCheckBox implements StateAnimatable {

    /**
     * After setupParams, checkedBorder and uncheckedBorder are the same instance, so a colour
     * change on one shows on both.
     */
    public BorderDrawable checkedBorder;
    public BorderDrawable uncheckedBorder;
    public BorderDrawable pressedBorder;

    /**
     * All three text colours start at 0, fully transparent. The text stays invisible until a play
     * method applies a colour set through the setters.
     */
    public int checkedTextColor;
    public int uncheckedTextColor;
    public int defaultTextColor;

    public boolean animationsEnabled;

    public CheckableButtonAnimator rippleHelper;

    public ScaledDrawable animationDrawable;

    public DrawHelper drawHelper = new DrawHelper();

    public Drawable getPressedBorder() {
        return pressedBorder;
    }

    public AnimatedToggleButton(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    public void playPressedAnimation() {
        AnimationViewUtils.playHoverAnimation(this);
    }

    /**
     * Disabling only swaps in the pressed border. The fill and the text colour keep their last
     * state.
     */
    @Override
    public void playDisabledAnimation() {
        if (getPressedBorder() != null) {
            ViewCompat.setBackground(this, getPressedBorder());
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // super.draw receives whatever canvas beforeDraw returns. afterDraw always gets the
        // original canvas.
        super.draw(drawHelper.beforeDraw(canvas));
        drawHelper.afterDraw(canvas);
    }

    public ScaledDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    public Drawable getCheckedBorder() {
        return checkedBorder;
    }

    @Override
    public boolean isAnimationsEnabled() {
        return animationsEnabled;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // The fill is neither a background nor a compound drawable, so super does not treat it as
        // belonging to this view. The extra invalidate makes the fill's invalidateSelf calls
        // redraw the button.
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void playUnpressedAnimation() {
        AnimationViewUtils.playReleaseAnimation(this);
    }

    @Override
    public void playUncheckedAnimation() {
        // Alpha 0 and scale 0 hide the fill completely. The border and text colour change only
        // when a fill exists.
        if (getAnimationDrawable() != null) {
            getAnimationDrawable().setAlpha(0);
            getAnimationDrawable().setScaleY(0.0f);
            getAnimationDrawable().setScaleX(0.0f);
            if (getUncheckedBorder() != null) {
                ViewCompat.setBackground(this, getUncheckedBorder());
            }
            setTextColor(getUncheckedTextColor());
        }
    }

    @Override
    public Animator2 getAnimator() {
        return rippleHelper;
    }

    @Override
    public void playCheckedAnimation() {
        if (getAnimationDrawable() != null) {
            getAnimationDrawable().setAlpha(255);
            getAnimationDrawable().setScaleY(1f);
            getAnimationDrawable().setScaleX(1f);
            if (getCheckedBorder() != null) {
                ViewCompat.setBackground(this, getCheckedBorder());
            }
            setTextColor(getCheckedTextColor());
        }
    }

    @Override
    public void playEnabledAnimation() {
        // Re-enabling restores the look that matches the checked flag, replacing the pressed
        // border set by playDisabledAnimation.
        if (isChecked()) {
            playCheckedAnimation();
        } else {
            playUncheckedAnimation();
        }
    }

    public int getCheckedTextColor() {
        return checkedTextColor;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawHelper.attach(this);
    }

    @Override
    public void onDetachedFromWindow() {
        drawHelper.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill is drawn before super.onDraw, so the text lands on top of it. Layout previews
        // skip the fill.
        if (!isInEditMode()) {
            if (animationDrawable != null) {
                animationDrawable.draw(canvas);
            }
        }
        super.onDraw(drawHelper.beforeOnDraw(canvas));
        drawHelper.afterOnDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The fill covers the padded content box. For example, a 200 by 80 view with 12 px padding
        // on each side gives bounds 12,12,188,68. This needs the fill to exist, which init
        // guarantees.
        animationDrawable.setBounds(getPaddingLeft(),
                getPaddingTop(),
                getMeasuredWidth() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom()
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawHelper.sizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any press turns animations on, and nothing here turns them off again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAnimationsEnable(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A non-clickable button returns false without calling super. No click listener fires and
        // the check state does not toggle.
        if (isClickable()) {
            setAnimationsEnable(true);
            return super.performClick();
        }
        return false;
    }

    public void init(Context context, AttributeSet attrs) {
        // Hides the check mark, so only the text, fill and border show.
        setButtonDrawable(android.R.color.transparent);
        setTypeface(androidx.core.content.res.ResourcesCompat.getFont(context, ResourceIdsTertiary.fontFamily));
        rippleHelper = new CheckableButtonAnimator(this);
        setupParams(context);
    }

    public void resetAnimation() {
        AnimationViewUtils.resetAnimations(this);
    }

    public final int resolveBorderColor(Context context) {
        return androidx.core.content.ContextCompat.getColor(context, ResourceIds2.toggleBorderColor);
    }

    public void setAnimationDrawable(ScaledDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
        // Registering this view as the callback routes the drawable's invalidations to
        // invalidateDrawable.
        animationDrawable.setCallback(this);
    }

    @Override
    public void setAnimationsEnable(boolean enable) {
        this.animationsEnabled = enable;
    }

    public void setBorderColor(int color) {
        // Recolours the unchecked border, which is also the checked one, and the fill. The pressed
        // border keeps its colour.
        uncheckedBorder.setBorderColor(color);
        animationDrawable.setColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change reaches super and the animation, so setting the current value again
        // does nothing. setEnabled below follows the same rule.
        if (isChecked() != checked) {
            super.setChecked(checked);
            playAnimation(checked ? "checkedAnimation" : "uncheckedAnimation");
        }
    }

    public void setCheckedTextColor(int color) {
        checkedTextColor = color;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            playAnimation(enabled ? "enabledAnimation" : "disabledAnimation");
        }
    }

    public void setUnCheckedTextColor(int color) {
        this.uncheckedTextColor = color;
    }

    public void setupParams(Context context) {
        checkedTextColor = 0;
        uncheckedTextColor = 0;
        defaultTextColor = 0;
        setTextColor(0);

        setText(getContext().getResources().getString(StringRes.defaultText));
        setGravity(Gravity.CENTER);
        setStateListAnimator(null);
        int color = resolveBorderColor(context);
        uncheckedBorder = new BorderDrawable(context, color);
        checkedBorder = uncheckedBorder;
        pressedBorder = new BorderDrawable(context, androidx.core.content.ContextCompat.getColor(context, ResourceIds2.toggleSecondaryBorderColor));

        int cornerRadius = getResources().getDimensionPixelSize(ResourceIdsPrimary.cornerRadius);
        RoundedScaledDrawable.RoundedScaledDrawableBuilder builder = new RoundedScaledDrawable.RoundedScaledDrawableBuilder();
        float radius = cornerRadius;
        // The fill keeps the builder's 1.83 scale until a checked or unchecked play call sets it
        // to 1 or 0.
        setAnimationDrawable(builder
                .radiusX(radius)
                .radiusY(radius)
                .setColor(color)
                .setScaleY(1.83f)
                .setScaleX(1.83f)
                .build());
        // No background is set until a play method picks a border. Clipping then follows that
        // BorderDrawable's rounded outline.
        ViewCompat.setBackground(this, null);
        setClipToOutline(true);
    }

    public void playAnimation(String entry) {
        AnimationViewUtils.applyAnimationState(this, entry);
    }

    public int getUncheckedTextColor() {
        return uncheckedTextColor;
    }

    public Drawable getUncheckedBorder() {
        return uncheckedBorder;
    }
}
