package behavior;

import android.view.MotionEvent;

/**
 * A view whose touch interception is decided by an attached {@link TouchBehavior}.
 */
public interface BehaviorHost<V extends BehaviorHost<V>> {

    /**
     * The view's own interception decision, for a behavior that falls back to it.
     */
    boolean interceptTouch(MotionEvent ev);
}
