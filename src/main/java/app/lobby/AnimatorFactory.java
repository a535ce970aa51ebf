package app.lobby;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Builds the property animators the views use.
 */
public final class AnimatorFactory {

    private AnimatorFactory() {
    }

    /**
     * Scales the view from its current scale to the given one; not started.
     */
    public static ObjectAnimator createScaleAnimator(View target, float scaleX, float scaleY, long duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY));
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Animates the given property values on the view over the duration; not started.
     */
    public static ObjectAnimator createPropertyAnimator(View target, long duration, PropertyValuesHolder... values) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, values);
        animator.setDuration(duration);
        return animator;
    }
}
