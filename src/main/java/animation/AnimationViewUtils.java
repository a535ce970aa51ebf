/*
 * Static helpers act on a StateAnimatable. One clears its animations flag. Another plays a named
 * state animation, and which path it takes depends on that flag and on whether the host has an
 * animator.
 */
package animation;

public final class AnimationViewUtils {
    /**
     * This only clears the host's flag and cancels nothing that is already running. It does make
     * later applyAnimationState calls take the cancel-and-call-directly branch.
     */
    public static void disableAnimations(StateAnimatable stateAnimatable) {
        stateAnimatable.setAnimationsEnable(false);
    }

    public static void resetAnimations(StateAnimatable stateAnimatable) {
    }

    public static void setAnimationsState(StateAnimatable stateAnimatable, boolean enabled) {
    }

    /**
     * Takes one of six state animation names. When the flag is off, any state animations are
     * cancelled if there is an animator, and then the matching play method is called directly,
     * even with no animator; an unknown name then does nothing. For example, "pressedAnimation"
     * with the flag off cancels all six and calls playPressedAnimation.
     */
    public static void applyAnimationState(StateAnimatable stateAnimatable, String animationName) {
        if (!stateAnimatable.isAnimationsEnabled()) {
            if (stateAnimatable.getAnimator() != null) {
                // All six names are cancelled, not just the one opposite the requested state, so
                // no earlier state animation stays running on this animator before the new state
                // is applied.
                stateAnimatable.getAnimator().cancelAnimations("enabledAnimation", "uncheckedAnimation", "unpressedAnimation", "checkedAnimation", "pressedAnimation", "disabledAnimation");
            }
            switch (animationName) {
                case "enabledAnimation":
                    stateAnimatable.playEnabledAnimation();
                    return;
                case "uncheckedAnimation":
                    stateAnimatable.playUncheckedAnimation();
                    return;
                case "unpressedAnimation":
                    stateAnimatable.playUnpressedAnimation();
                    return;
                case "checkedAnimation":
                    stateAnimatable.playCheckedAnimation();
                    return;
                case "pressedAnimation":
                    stateAnimatable.playPressedAnimation();
                    return;
                case "disabledAnimation":
                    stateAnimatable.playDisabledAnimation();
                    return;
                default:
                    return;
            }
        }
        // With animations enabled, nothing happens without an animator. It also does nothing if
        // the named animation is already running, so repeated calls do not restart it.
        if (stateAnimatable.getAnimator() == null || stateAnimatable.getAnimator().isAnimationRunning(animationName)) {
            return;
        }
        // Otherwise the named animation goes to the animator through its play(name).start() chain,
        // and the name is passed on unchanged.
        stateAnimatable.getAnimator().play(animationName).start();
    }

    public static void enableAnimations(StateAnimatable stateAnimatable) {
    }

    public static void playFocusAnimation(StateAnimatable stateAnimatable) {
    }

    public static void playHoverAnimation(StateAnimatable stateAnimatable) {
    }

    public static void playIdleAnimation(StateAnimatable stateAnimatable) {
    }

    public static void playReleaseAnimation(StateAnimatable stateAnimatable) {
    }
}
