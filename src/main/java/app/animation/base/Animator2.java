package app.animation.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the named animations of a target. An animation's name is the name of the public,
 * argument-free method of the subclass that builds it; a played animation stays registered under
 * its name until it ends or is cancelled.
 */
public abstract class Animator2<T> {

    public final T target;

    private final Map<String, AnimationWrapper> animations = new HashMap<>();

    public Animator2(T target) {
        this.target = target;
    }

    /**
     * Builds the named animation and registers it; the caller starts it.
     */
    public AnimationWrapper play(final String name) {
        final AnimationWrapper animation = create(name);
        animations.put(name, animation);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                unregister(name, animation);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                unregister(name, animation);
            }
        });
        return animation;
    }

    /**
     * The registered animation of that name, or null.
     */
    public AnimationWrapper get(String name) {
        return animations.get(name);
    }

    public boolean hasAnimation(String name) {
        return animations.containsKey(name);
    }

    public boolean isAnimationRunning(String name) {
        AnimationWrapper animation = animations.get(name);
        return animation != null && animation.isRunning();
    }

    /**
     * Cancels and unregisters the named animations; names with no animation are skipped.
     */
    public void cancelAnimations(String... names) {
        for (String name : names) {
            AnimationWrapper animation = animations.remove(name);
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    private void unregister(String name, AnimationWrapper animation) {
        if (animations.get(name) == animation) {
            animations.remove(name);
        }
    }

    private AnimationWrapper create(String name) {
        try {
            Method method = getClass().getMethod(name);
            return (AnimationWrapper) method.invoke(this);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException("No animation named " + name, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Animation " + name + " could not be built", e.getCause());
        }
    }
}
