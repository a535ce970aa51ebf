/*
 * Decides when a touch sequence on a RecyclerView becomes an item swipe and forwards it to a
 * SwipeCallback. onInterceptTouchEvent records the pointer, start point and row on down. It claims
 * the gesture once a move passes the touch slop along an axis the layout does not scroll and the
 * callback accepts it. After that RecyclerView routes events to onTouchEvent, which reports moves
 * with a direction and ends on up or cancel, and the callback's isSwipeEnabled and isAnimating are
 * checked on every down.
 */
package ui.swipe;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Detects horizontal swipes on RecyclerView items and reports them to a {@link SwipeCallback}.
 */
public class SwipeTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface SwipeCallback {
        boolean onSwipeStart(PointF touchPoint, RecyclerView.ViewHolder holder);

        void onSwipeEnd(MotionEvent motionEvent, int swipeDirection);

        void onSwipeMove(MotionEvent motionEvent, int swipeDirection);

        boolean isAnimating();

        boolean isSwipeEnabled();
    }

    /**
     * Set on down and not cleared on up, so it keeps the last touched row until a later down
     * replaces or clears it.
     */
    public RecyclerView.ViewHolder swipedViewHolder;
    public PointF initialTouchPoint;
    public final SwipeCallback callback;
    /**
     * Scaled for the device by ViewConfiguration.
     */
    public final int touchSlop;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Starts at -1, and each move sets it to 1 for rightward travel or 0 for leftward or none.
     */
    public int swipeDirection = -1;

    public SwipeTouchListener(SwipeCallback swipeCallback, Context context) {
        callback = swipeCallback;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!callback.isSwipeEnabled() || callback.isAnimating()) {
                    return false;
                }
                activePointerId = event.getPointerId(0);
                initialTouchPoint = new PointF(x, y);
                View view = rv.findChildViewUnder(x, y);
                if (view == null) {
                    swipedViewHolder = null;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    return false;
                }
                swipedViewHolder = rv.getChildViewHolder(view);
                // Down is never intercepted, so taps and scrolls still reach the children and
                // RecyclerView.
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                initialTouchPoint = null;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            }
            default: {
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    // Returning true hands the rest of this gesture to onTouchEvent. A rejecting
                    // callback leaves the gesture to the list.
                    if (shouldStartSwipe(event, pointerIndex, rv) && callback.onSwipeStart(initialTouchPoint, swipedViewHolder)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean shouldStartSwipe(MotionEvent motionEvent, int pointerIndex, RecyclerView recyclerView) {
        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        // Once RecyclerView itself is dragging a scroll, no swipe is started.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return false;
        }
        RecyclerView.ViewHolder swipeTarget = findSwipeTarget(motionEvent, recyclerView);
        if (swipeTarget == null) {
            return false;
        }
        // findSwipeTarget already returned null for a missing start point, so the point used below
        // is non-null.
        if (initialTouchPoint != null && !callback.isSwipeEnabled()) {
            return false;
        }

        float x = motionEvent.getX(pointerIndex);
        float y = motionEvent.getY(pointerIndex);
        float dx = x - initialTouchPoint.x;
        float dy = y - initialTouchPoint.y;
        float absDx = Math.abs(dx);
        float absDy = Math.abs(dy);

        // The slop test repeats the one in findSwipeTarget, and on success the active pointer is
        // reset to the event's first pointer.
        if (absDx >= touchSlop || absDy >= touchSlop) {
            activePointerId = motionEvent.getPointerId(0);
            return true;
        }
        return false;
    }

    public final RecyclerView.ViewHolder findSwipeTarget(MotionEvent motionEvent, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int pointerIndex = motionEvent.findPointerIndex(activePointerId);
        if (pointerIndex == -1 || initialTouchPoint == null) {
            return null;
        }
        float dx = motionEvent.getX(pointerIndex) - initialTouchPoint.x;
        float dy = motionEvent.getY(pointerIndex) - initialTouchPoint.y;
        float absDx = Math.abs(dx);
        float absDy = Math.abs(dy);
        // Below the slop on both axes, the gesture is still ambiguous.
        if (absDx < touchSlop && absDy < touchSlop) {
            return null;
        }
        // Movement along a scrollable axis belongs to the list. In a vertical list dy=30, dx=5 is
        // rejected while dx=30, dy=5 proceeds, and equal travel passes both checks.
        if (absDx > absDy && layoutManager.canScrollHorizontally()) {
            return null;
        } else if (absDy > absDx && layoutManager.canScrollVertically()) {
            return null;
        }
        // The hit test uses the primary pointer's current position, while onSwipeStart later
        // receives the row recorded on down.
        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (view == null) {
            return null;
        }
        return recyclerView.getChildViewHolder(view);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!callback.isSwipeEnabled() || callback.isAnimating()) {
                    return;
                }
                activePointerId = motionEvent.getPointerId(0);
                initialTouchPoint = new PointF(x, y);
                View view = recyclerView.findChildViewUnder(x, y);
                if (view == null) {
                    return;
                } else {
                    swipedViewHolder = recyclerView.getChildViewHolder(view);
                }
                // falls through to report the initial position
            case MotionEvent.ACTION_MOVE:
                // Moves after an up or cancel are ignored because the start point was cleared.
                if (swipedViewHolder == null || initialTouchPoint == null) {
                    return;
                }
                updateSwipeDirection(motionEvent);
                callback.onSwipeMove(motionEvent, swipeDirection);
                return;
            case MotionEvent.ACTION_UP:
                // The end carries the last direction computed, which persists across gestures and
                // is -1 only before any move.
                callback.onSwipeEnd(motionEvent, swipeDirection);
                initialTouchPoint = null;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                return;
            case MotionEvent.ACTION_POINTER_UP:
                int actionIndex = motionEvent.getActionIndex();
                int pointerId = motionEvent.getPointerId(actionIndex);
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the pointer at index 1 if
                    // it was at index 0, otherwise to index 0.
                    activePointerId = motionEvent.getPointerId(actionIndex == 0 ? 1 : 0);
                    return;
                }
                return;
            case MotionEvent.ACTION_CANCEL:
                callback.onSwipeEnd(motionEvent, swipeDirection);
                initialTouchPoint = null;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return;
            default:
                return;
        }
    }

    public final void updateSwipeDirection(MotionEvent motionEvent) {
        // Compares only the primary pointer's x with the start point, so vertical travel is
        // ignored.
        if (motionEvent.getX() - initialTouchPoint.x > 0) {
            swipeDirection = 1;
        } else {
            swipeDirection = 0;
        }
    }
}
