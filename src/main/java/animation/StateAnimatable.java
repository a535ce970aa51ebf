/*
 * Declares a host that can play checked, unchecked, pressed, unpressed, enabled and disabled
 * animations, plus an on-off flag for animations.
 */
package animation;

public interface StateAnimatable extends AnimationHost {
    boolean isAnimationsEnabled();

    void playCheckedAnimation();

    void playDisabledAnimation();

    void playEnabledAnimation();

    void playPressedAnimation();

    void playUncheckedAnimation();

    void playUnpressedAnimation();

    void setAnimationsEnable(boolean enable);
}
