/*
 * Builds ObjectAnimators that animate a ScaledDrawable's alpha property and its X and Y scale
 * together, to shrink a drawable away or grow it in. The two fixed variants run for 160 ms with
 * the animator's default interpolator and hold the alpha property at 1.0. The custom variants take
 * every start and end value plus the duration, and use the shared hide or show interpolator. Each
 * method returns an animator that has not been started, so the caller must call start(), and each
 * adds a listener that resets the drawable's integer alpha on cancel.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import app.drawables.ScaledDrawable;
import app.animation.interpolation.Interpolators;

public class FadeAnimations {
    /**
     * Scales X and Y from 1 to 0 while the alpha property stays at 1.0; a cancel mid-run calls
     * setAlpha(255) but leaves the scale wherever it stopped.
     */
    public static Animator createHideAnimator(ScaledDrawable drawable) {
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.ALPHA_PROPERTY, 1.0F, 1.0F);
        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_X_PROPERTY, 1.0F, 0.0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable, scaleHolder,
                PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_Y_PROPERTY, 1.0F, 0.0F), fadeHolder);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator cancelledAnimator) {
                drawable.setAlpha(255);
            }
        });
        animator.setDuration(160L);
        return animator;
    }

    /**
     * Mirror of the hide animator: X and Y scale grow from 0 to 1 over 160 ms, and a cancel calls
     * setAlpha(0).
     */
    public static Animator createShowAnimator(ScaledDrawable drawable) {
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.ALPHA_PROPERTY, 1.0F, 1.0F);
        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_X_PROPERTY, 0.0F, 1.0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable, scaleHolder,
                PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_Y_PROPERTY, 0.0F, 1.0F), fadeHolder);
        animator.setDuration(160L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator cancelledAnimator) {
                drawable.setAlpha(0);
            }
        });
        return animator;
    }

    /**
     * Parameters map by position, not by name: fadeFrom/fadeTo drive SCALE_X, revealFrom/revealTo
     * drive SCALE_Y and scaleFrom/scaleTo drive ALPHA_PROPERTY. For example, (1, 0, 1, 0, 1, 1,
     * 200) shrinks both axes over 200 ms while the alpha property stays at 1.
     */
    public static Animator createCustomHideAnimator(ScaledDrawable drawable, float fadeFrom, float fadeTo,
            float revealFrom, float revealTo, float scaleFrom, float scaleTo, long duration) {
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.ALPHA_PROPERTY, scaleFrom, scaleTo);
        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_X_PROPERTY, fadeFrom, fadeTo);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable, scaleHolder,
                PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_Y_PROPERTY, revealFrom, revealTo), fadeHolder);
        animator.setInterpolator(Interpolators.hideInterpolator());
        animator.setDuration(duration);
        // A normal end and a cancel both leave the drawable at alpha 0; on Android a cancel also
        // triggers onAnimationEnd afterwards.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator cancelledAnimator) {
                drawable.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator endedAnimator) {
                drawable.setAlpha(0);
            }
        });
        return animator;
    }

    /**
     * Uses the same parameter mapping as the custom hide animator, but with the show interpolator;
     * only a cancel resets alpha, to 0, and a normal end leaves the last animated values in place.
     */
    public static Animator createCustomShowAnimator(ScaledDrawable drawable, float fadeFrom, float fadeTo,
            float revealFrom, float revealTo, float scaleFrom, float scaleTo, long duration) {
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.ALPHA_PROPERTY, scaleFrom, scaleTo);
        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_X_PROPERTY, fadeFrom, fadeTo);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(drawable, scaleHolder,
                PropertyValuesHolder.ofFloat(ScaledDrawable.SCALE_Y_PROPERTY, revealFrom, revealTo), fadeHolder);
        animator.setInterpolator(Interpolators.showInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator cancelledAnimator) {
                drawable.setAlpha(0);
            }
        });
        return animator;
    }
}
