/*
 * Detects a fast rightward horizontal swipe over its children and notifies a listener. While swipe
 * is enabled, onInterceptTouchEvent records the down point and feeds a velocity tracker. Once
 * movement passes the slop, it drops drags steeper than 20 degrees. It then intercepts when the
 * drag is long and fast enough. The next move that reaches onTouchEvent fires the listener once
 * and clears consumeSwipe.
 */
package velnedex.corp.velderio.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Frame layout that detects a fast horizontal swipe to the right and notifies a listener.
 */
public class SwipeLayout extends FrameLayout {
    public float downX;
    public float downY;
    public float touchSlop;
    public boolean tracking;
    public boolean consumeSwipe = true;
    public VelocityTracker velocityTracker;

    @Nullable
    public SwipeListener swipeListener;

    public boolean swipeEnabled;

    public SwipeLayout(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTouchSlop();
    }

    public final void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The slop is the platform paging slop plus 10 pixels, so very small movements are
        // ignored.
        touchSlop = configuration.getScaledPagingTouchSlop() + 10;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The tracker is created once and then cleared on each new down event, so
                    // velocity only covers the current gesture.
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                    tracking = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        velocityTracker.addMovement(ev);
                        // A units value of 1000 makes getXVelocity report pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float dX = ev.getX() - downX;
                        float dY = ev.getY() - downY;
                        // Until the larger of the two offsets reaches the slop, no decision is
                        // made and later moves are checked again.
                        if (Math.max(Math.abs(dX), Math.abs(dY)) < touchSlop) {
                            break;
                        }

                        // If drag is not horizontal than no chance for swipe.
                        if ((dX == 0 ? 90 : Math.abs(Math.toDegrees(Math.atan(dY / dX)))) > 20) {
                            tracking = false;
                            break;
                        }
                        // dragged right over 20% of the width with high velocity: eat the event.
                        consumeSwipe = dX > getWidth() * 0.20f && velocityTracker.getXVelocity() > 2000;
                        return consumeSwipe || super.onInterceptTouchEvent(ev);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared before the listener runs, so one recognised swipe fires at most
        // once; later moves go to the default handling.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && consumeSwipe) {
            consumeSwipe = false;
            if (swipeListener != null) {
                swipeListener.onSwipe();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public interface SwipeListener {
        void onSwipe();
    }
}
