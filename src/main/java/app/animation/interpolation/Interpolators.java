package app.animation.interpolation;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The Material motion curves the app animates with. Each call returns a new interpolator.
 */
public final class Interpolators {

    private Interpolators() {
    }

    /**
     * Speeds up and slows down, for a change that stays on screen.
     */
    public static Interpolator defaultInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    /**
     * Slows down into place, for something that appears.
     */
    public static Interpolator showInterpolator() {
        return new LinearOutSlowInInterpolator();
    }

    /**
     * Speeds up on the way out, for something that disappears.
     */
    public static Interpolator hideInterpolator() {
        return new FastOutLinearInInterpolator();
    }
}
