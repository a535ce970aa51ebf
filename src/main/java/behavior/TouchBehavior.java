package behavior;

import android.view.MotionEvent;

/**
 * Decides whether a host view intercepts a touch event from its children.
 */
public interface TouchBehavior<V extends BehaviorHost<V>> {

    boolean intercept(V host, MotionEvent ev);
}
