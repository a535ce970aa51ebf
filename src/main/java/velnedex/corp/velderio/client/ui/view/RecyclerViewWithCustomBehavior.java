/*
 * A RecyclerView that can hand its touch interception to a pluggable TouchBehavior; without one,
 * it intercepts as its superclass does. Its vertical scroll bar reports itself disabled while a
 * layout pass is running.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import behavior.BehaviorHost;
import behavior.TouchBehavior;

public class RecyclerViewWithCustomBehavior extends BaseRecyclerView implements BehaviorHost<RecyclerViewWithCustomBehavior> {

    public TouchBehavior<RecyclerViewWithCustomBehavior> behavior;

    public RecyclerViewWithCustomBehavior(Context context) {
        super(context);
    }

    public RecyclerViewWithCustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        return super.isVerticalScrollBarEnabled() && !isInLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return behavior != null ? behavior.intercept(this, ev): super.onInterceptTouchEvent(ev);
    }

    public void setBehavior(TouchBehavior<RecyclerViewWithCustomBehavior> behavior) {
        this.behavior = behavior;
    }
}
