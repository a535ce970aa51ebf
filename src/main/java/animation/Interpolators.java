package animation;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * The app's motion curves (Material easing).
 */
public final class Interpolators {

    private Interpolators() {
    }

    /**
     * For movement within the screen: accelerates and decelerates.
     */
    public static Interpolator standard() {
        return new FastOutSlowInInterpolator();
    }

    /**
     * The curve used where no other is asked for: the standard one.
     */
    public static Interpolator defaultInterpolator() {
        return standard();
    }

    /**
     * For elements leaving: accelerates to the end.
     */
    public static Interpolator easeIn() {
        return new FastOutLinearInInterpolator();
    }

    /**
     * For elements entering: decelerates to rest.
     */
    public static Interpolator easeOut() {
        return new LinearOutSlowInInterpolator();
    }

    /**
     * Pages sliding in or out sideways.
     */
    public static Interpolator horizontalSlide() {
        return new FastOutSlowInInterpolator();
    }

    /**
     * Pages sliding down out of the screen.
     */
    public static Interpolator verticalSlideOut() {
        return new FastOutLinearInInterpolator();
    }
}
