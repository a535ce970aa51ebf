package behavior;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Leaves a gesture to the children while it moves more sideways than vertically, so horizontal
 * carousels inside a vertical list keep their swipes; otherwise the host decides as usual.
 */
public class CustomScrollBehavior<V extends View & BehaviorHost<V>> implements TouchBehavior<V> {

    public float downX;
    public float downY;

    @Override
    public boolean intercept(V host, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                int touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return host.interceptTouch(ev);
    }
}
