package app.animation.base;

import android.animation.Animator;

/**
 * One named animation of an {@link Animator2}, around the animator that plays it.
 */
public class AnimationWrapper {

    public final Animator animator;

    public AnimationWrapper(Animator animator) {
        this.animator = animator;
    }

    public Animator getAnimator() {
        return animator;
    }

    public AnimationWrapper addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    /**
     * True from start until the animation ends or is cancelled, start delay included.
     */
    public boolean isRunning() {
        return animator.isStarted();
    }
}
