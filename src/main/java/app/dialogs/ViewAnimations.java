/*
 * Builds vertical slide animators on a view's TRANSLATION_Y. Slide-in runs from the view's height
 * to 0 over a duration the caller gives. Slide-out runs from 0 to the height over a fixed 400ms
 * with the horizontalSlide interpolator. Either one attaches an update listener only when one is
 * given.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import animation.Interpolators;

public class ViewAnimations {

    public static Animator createSlideIn(View view, long duration) {
        return createSlideIn(view, duration, null);
    }

    public static Animator createSlideIn(View view, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        // The height is read when the animator is created. A view that has not been laid out has
        // height 0, so the animation would not move it.
        ValueAnimator animation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0)
                .setDuration(duration);
        if (listener != null) {
            animation.addUpdateListener(listener);
        }
        return animation;
    }

    public static Animator createSlideOut(View view) {
        return createSlideOut(view, null);
    }

    public static Animator createSlideOut(View view, ValueAnimator.AnimatorUpdateListener listener) {
        // Only slide-out guards against a null view, and it returns null rather than an animator.
        if (view == null) {
            return null;
        }

        ValueAnimator animation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, view.getHeight())
                .setDuration(400);
        animation.setInterpolator(Interpolators.horizontalSlide());

        if (listener != null) {
            animation.addUpdateListener(listener);
        }
        return animation;
    }
}
