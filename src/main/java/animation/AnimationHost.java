package animation;

import animator.StateAnimator;

/**
 * getAnimator() may return null; applyAnimationState checks it before each use.
 */
public interface AnimationHost {
    StateAnimator<?> getAnimator();
}
