/*
 * Declares the one accessor through which callers reach an object's animator.
 */
package animation;

import app.animation.base.Animator2;

public interface AnimationHost {
    Animator2<?> getAnimator();
}
