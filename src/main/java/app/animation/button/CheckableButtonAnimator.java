/*
 * Drives the visual state changes of an AnimatedToggleButton. Each method builds a fresh animation
 * in an AnimationWrapper, and its listeners apply the final look through the button's play methods
 * and then call resetAnimation. The checked and unchecked animations exclude each other: each
 * cancels the other when it starts, and when cancelled it restores the opposite look. The enabled
 * and disabled animations are short carriers whose start and end callbacks do the work.
 */
package app.animation.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import app.lobby.AnimatorFactory;
import app.animation2.FadeAnimations;
import app.widget.AnimatedToggleButton;
import app.animation.base.AnimationWrapper;
import app.animation.base.Animator2;

public class CheckableButtonAnimator extends Animator2<AnimatedToggleButton> {
    /**
     * Clears the view's state list animator so platform state-driven animations don't run
     * alongside the ones built here.
     */
    public CheckableButtonAnimator(final AnimatedToggleButton checkable) {
        super(checkable);

        checkable.setStateListAnimator(null);
    }

    public AnimationWrapper checkedAnimation() {
        final AnimatorSet set = new AnimatorSet();
        // Without an animation drawable the set is empty and has no listener, so no state is shown
        // and resetAnimation is not called.
        if (target.getAnimationDrawable() != null) {
            final Animator colorFade = FadeAnimations.createShowAnimator(target.getAnimationDrawable());
            final Animator colorParallel = AnimatorFactory.createPropertyAnimator(target, 0L, PropertyValuesHolder.ofInt("textColor", target.getCheckedTextColor()));
            // The text colour change starts halfway through the fade; with a 300 ms fade it would
            // begin at 150 ms.
            colorParallel.setStartDelay(colorFade.getDuration() / 2);
            set.play(colorParallel)
                    .with(colorFade);
            set.addListener(new AnimatorListenerAdapter() {
                // Reverts to the unchecked look unless the unchecked animation will apply it. It
                // then drops all listeners so the end callback that follows a cancel does not
                // apply the checked look.
                public void onAnimationCancel(final Animator animator) {
                    if (!isAnimationRunning("uncheckedAnimation")) {
                        target.playUncheckedAnimation();
                    }

                    animator.removeAllListeners();
                }

                public void onAnimationEnd(final Animator animator) {
                    target.playCheckedAnimation();
                    target.resetAnimation();
                }

                // Stops a running unchecked animation so the two never drive the drawable and text
                // colour at once.
                public void onAnimationStart(final Animator animator) {
                    if (isAnimationRunning("uncheckedAnimation")) {
                        cancelAnimations("uncheckedAnimation");
                    }
                }
            });
        }

        return new AnimationWrapper(set);
    }

    public AnimationWrapper disabledAnimation() {
        // A single-value animator used only as a carrier for its start and end callbacks.
        final Animator animator = ValueAnimator.ofInt(1);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animator) {
                target.resetAnimation();
            }

            public void onAnimationStart(final Animator animator) {
                // Cancels both check animations first; their cancel handlers play a checked or
                // unchecked look, and the disabled look then replaces it.
                CheckableButtonAnimator.this.cancelAnimations("checkedAnimation", "uncheckedAnimation");
                target.playDisabledAnimation();
            }
        });

        return new AnimationWrapper(animator);
    }

    public AnimationWrapper enabledAnimation() {
        final Animator animator = ValueAnimator.ofInt(1);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animator) {
                target.resetAnimation();
            }

            public void onAnimationStart(final Animator animator) {
                // Restores the look that matches the checked flag, but skips it when the matching
                // animation is running, since that animation applies the same look when it ends.
                if (target.isChecked()) {
                    if (!isAnimationRunning("checkedAnimation")) {
                        target.playCheckedAnimation();
                    }
                } else if (!isAnimationRunning("uncheckedAnimation")) {
                    target.playUncheckedAnimation();
                }
            }
        });

        return new AnimationWrapper(animator);
    }

    public AnimationWrapper uncheckedAnimation() {
        final AnimatorSet set = new AnimatorSet();
        if (target.getAnimationDrawable() != null) {
            final Animator colorFade = FadeAnimations.createHideAnimator(target.getAnimationDrawable());
            final Animator colorParallel = AnimatorFactory.createPropertyAnimator(target, 1L, PropertyValuesHolder.ofInt("textColor", target.getUncheckedTextColor()));
            // Mirrors checkedAnimation: the fade hides the drawable, and the unchecked text colour
            // starts at half the fade's duration.
            colorParallel.setStartDelay(colorFade.getDuration() / 2);
            set.play(colorFade)
                    .with(colorParallel);
            set.addListener(new AnimatorListenerAdapter() {
                // Reverts to the checked look unless the checked animation is running, then
                // removes the listeners so the end callback after a cancel does not apply the
                // unchecked look.
                public void onAnimationCancel(final Animator animator) {
                    if (!isAnimationRunning("checkedAnimation")) {
                        target.playCheckedAnimation();
                    }

                    animator.removeAllListeners();
                }

                public void onAnimationEnd(final Animator animator) {
                    target.playUncheckedAnimation();
                    target.resetAnimation();
                }

                public void onAnimationStart(final Animator animator) {
                    if (isAnimationRunning("checkedAnimation")) {
                        cancelAnimations("checkedAnimation");
                    }
                }
            });
        }

        return new AnimationWrapper(set);
    }
}
