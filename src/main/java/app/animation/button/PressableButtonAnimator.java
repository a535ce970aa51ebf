/*
 * Plays press feedback on an AnimatedButton: a slight scale-down with an overlay fade-in while it
 * is pressed, and the reverse on release. When the pressed animation ends it checks the button's
 * pressed state and starts the unpressed animation itself, so a release during the press animation
 * still restores the button.
 */
package app.animation.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import app.lobby.AnimatorFactory;
import app.animation2.FadeAnimations;
import app.animation.interpolation.Interpolators;
import app.animation.base.AnimationWrapper;
import app.animation.base.Animator2;
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton;

public class PressableButtonAnimator extends Animator2<AnimatedButton> {
    public PressableButtonAnimator(final AnimatedButton button) {
        super(button);
    }

    public AnimationWrapper pressedAnimation() {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Scales to 98% over 160 ms while the overlay fades in over 320 ms; the set ends only when
        // the longer child ends.
        animatorSet.playTogether(
                AnimatorFactory.createScaleAnimator(target, 0.98f, 0.98f, 160L, Interpolators.defaultInterpolator()),
                FadeAnimations.createCustomShowAnimator(target.getOverlayDrawable(), 1.0f, 2.0f, 1.0f, 2.0f, 0.1f, 0.4f, 320L)
        );

        final AnimationWrapper animation = new AnimationWrapper(animatorSet);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                if (!target.isPressed()) {
                    // Each call builds a new set, so no earlier unpressed animation is reused.
                    unpressedAnimation().start();
                }
            }
        });
        return animation;
    }

    public AnimationWrapper unpressedAnimation() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimatorFactory.createScaleAnimator(target, 1.0f, 1.0f, 160L, Interpolators.defaultInterpolator()),
                FadeAnimations.createCustomHideAnimator(target.getOverlayDrawable(), 2.0f, 4.0f, 2.0f, 4.0f, 0.4f, 0.0f, 240L)
        );

        return new AnimationWrapper(animatorSet);
    }
}
