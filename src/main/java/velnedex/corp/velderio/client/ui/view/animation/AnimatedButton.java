/*
 * Plays named press and release animations through a PressableButtonAnimator on touch and paints a
 * ScaledDrawable overlay beneath the button's own content. Touch events call playAnimation, which,
 * when a press or release animation exists, chains the requested one to start when that
 * animation's animator ends. The StateAnimatable callbacks delegate to AnimationViewUtils, and the
 * overlay redraws the button through the drawable callback set up in initAttributes.
 */
package velnedex.corp.velderio.client.ui.view.animation;

import animation.StateAnimatable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.animation.button.PressableButtonAnimator;

import animation.AnimationViewUtils;
import app.animation.base.Animator2;
import app.drawables.ScaledDrawable;

import app.ui.CustomButton;

/**
 * Button that plays pressed/unpressed animations on touch and draws an overlay drawable.
 */
@Deprecated
public class AnimatedButton extends CustomButton implements StateAnimatable {
    public ScaledDrawable overlayDrawable;
    public PressableButtonAnimator animatorManager;

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        // Created here and read back through getAnimator, which playAnimation checks for null
        // before use.
        animatorManager = new PressableButtonAnimator(this);
        getPaint().setAntiAlias(true);
        // Clearing the platform state list animator keeps default press effects from running
        // alongside the custom animations.
        setStateListAnimator(null);
        overlayDrawable = new ScaledDrawable.ScaledDrawableBuilder().build();
        // Registering this view as callback routes the drawable's invalidations to
        // invalidateDrawable below, which redraws the button.
        overlayDrawable.setCallback(this);
    }

    @Override
    public void playPressedAnimation() {
        AnimationViewUtils.playHoverAnimation(this);
    }

    @Override
    public void playDisabledAnimation() {
        AnimationViewUtils.enableAnimations(this);
    }

    public final void chainAnimation(final String next, String prev) {
        getAnimator().get(prev).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so it fires once, on the next end of the earlier
                // animation.
                animation.removeListener(this);
                getAnimator().play(next).start();
            }
        });
    }

    public ScaledDrawable getOverlayDrawable() {
        return overlayDrawable;
    }

    @Override
    public boolean isAnimationsEnabled() {
        return true;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void playUnpressedAnimation() {
        AnimationViewUtils.playReleaseAnimation(this);
    }

    @Override
    public void playUncheckedAnimation() {
        AnimationViewUtils.playFocusAnimation(this);
    }

    @Override
    public Animator2<?> getAnimator() {
        return animatorManager;
    }

    @Override
    public void playCheckedAnimation() {
        AnimationViewUtils.resetAnimations(this);
    }

    @Override
    public void playEnabledAnimation() {
        AnimationViewUtils.playIdleAnimation(this);
    }

    public void playAnimation(String name) {
        if (getAnimator() == null) {
            return;
        }
        // On ACTION_UP the name is unpressedAnimation, so if pressedAnimation exists the release
        // starts when the press animator ends; on ACTION_DOWN this test fails and the press waits
        // for unpressedAnimation when present.
        if (getAnimator().hasAnimation("pressedAnimation") && !"pressedAnimation".equals(name)) {
            chainAnimation(name, "pressedAnimation");
        } else if (getAnimator().hasAnimation("unpressedAnimation") && !"unpressedAnimation".equals(name)) {
            chainAnimation(name, "unpressedAnimation");
        } else {
            getAnimator().play(name).start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The overlay is drawn first so the button's own content lands on top; in the layout
        // editor it is skipped.
        if (!isInEditMode() && overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                playAnimation("pressedAnimation");
                break;
            case MotionEvent.ACTION_UP:
                playAnimation("unpressedAnimation");
                break;
            // Cancel plays the release animation as up does, so an interrupted gesture does not
            // leave the pressed look.
            case MotionEvent.ACTION_CANCEL:
                playAnimation("unpressedAnimation");
                break;
        }

        // The superclass still handles every event, so clicks work whether or not an animation was
        // started.
        return super.onTouchEvent(event);
    }

    @Override
    public void setAnimationsEnable(boolean enable) {
        AnimationViewUtils.setAnimationsState(this, enable);
    }
}
