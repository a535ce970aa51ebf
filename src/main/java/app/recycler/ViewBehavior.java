package app.recycler;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import behavior.BehaviorHost;
import behavior.TouchBehavior;

/**
 * Lets a gesture that starts on a draggable view inside the host go to that view: the host does not
 * intercept it until the finger lifts. Any other gesture is decided by the host as usual. By
 * default a view is draggable when it can itself scroll sideways; subclasses widen the rule.
 */
public class ViewBehavior<V extends View & BehaviorHost<V>> implements TouchBehavior<V> {

    private final Rect hitRect = new Rect();
    private boolean onDraggable;

    public boolean isDraggable(View view) {
        return view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
    }

    @Override
    public boolean intercept(V host, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDraggable = host instanceof ViewGroup && findDraggable((ViewGroup) host, (int) ev.getX() + host.getScrollX(), (int) ev.getY() + host.getScrollY());
        }
        boolean intercept = !onDraggable && host.interceptTouch(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            onDraggable = false;
        }
        return intercept;
    }

    /**
     * Whether the point, in the group's coordinates, falls on a draggable view at any depth.
     */
    private boolean findDraggable(ViewGroup group, int x, int y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (!hitRect.contains(x, y)) {
                continue;
            }
            if (isDraggable(child)) {
                return true;
            }
            if (child instanceof ViewGroup && findDraggable((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }
}
