package app.swipe;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import animation.AnimatedView;
import app.animation.base.AnimationWrapper;
import app.animation.base.Animator2;
import app.animation.interpolation.Interpolators;

/**
 * Moves the content of a swiped row with the finger and plays the animations that end a swipe:
 * sliding the row out to the left for a delete, or back into place.
 */
public class SwipeView extends Animator2<AnimatedView> {

    public SwipeView(AnimatedView target) {
        super(target);
    }

    /**
     * Called when a swipe starts: any animation still running on the row is stopped.
     */
    public void prepare() {
        cancelAnimations("leftSwipeDeleteItemAnimation", "leftSwipeDeleteItemAnimationLong", "swipeFinishedAnimation");
    }

    /**
     * The content follows the finger; direction 0 is a leftward swipe.
     */
    public void updateSwipe(int swipeDirection, float translationX) {
        target.getContentContainer().setTranslationX(translationX);
    }

    /**
     * Builds the animation registered under that name.
     */
    public Animator createAnimator(String name) {
        return play(name).animator;
    }

    /**
     * Slides the content out over the row's full width.
     */
    public AnimationWrapper leftSwipeDeleteItemAnimation() {
        return slideTo(-target.getAnimatedRootView().getWidth(), 200L);
    }

    /**
     * A fast flick: the content leaves over a longer run, twice the row's width.
     */
    public AnimationWrapper leftSwipeDeleteItemAnimationLong() {
        return slideTo(-2f * target.getAnimatedRootView().getWidth(), 300L);
    }

    /**
     * Brings the content back into place.
     */
    public AnimationWrapper swipeFinishedAnimation() {
        return slideTo(0f, 200L);
    }

    private AnimationWrapper slideTo(float translationX, long duration) {
        View content = target.getContentContainer();
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, View.TRANSLATION_X, content.getTranslationX(), translationX);
        animator.setDuration(duration);
        animator.setInterpolator(Interpolators.defaultInterpolator());
        return new AnimationWrapper(animator);
    }
}
