/*
 * Turns swipe gestures reported by SwipeTouchListener into a delete-or-restore animation for one
 * list row. onSwipeStart captures the row and its SwipeView, suspends adapter updates and records
 * the start. onSwipeMove feeds the horizontal offset to the SwipeView, and onSwipeEnd picks an
 * animation name from distance and speed and starts it. When the animator ends, a delete animation
 * runs the row's item action, both outcomes resume adapter updates, and reset releases the row so
 * the next swipe can begin.
 */
package ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.StringUtils;

import app.velderio.list.ActionCallback;

import animation.AnimatedView;

import app.animation.base.Animator2;

import swipe.SwipeAdapter;

import app.swipe.SwipeView;

public class SwipeDeleteHelper<T extends ActionCallback> implements SwipeTouchListener.SwipeCallback {
    public AnimatedView swipeItemHolder;
    public SwipeView swipeView;
    public T swipeItem;
    public final SwipeAdapter adapter;

    public int adapterPosition = RecyclerView.NO_POSITION;
    public float swipeThreshold;
    public float swipeVelocity;
    public String animationName = "";

    public SwipeDeleteHelper(SwipeAdapter adapter) {
        this.adapter = adapter;
    }

    public long swipeStartTime;
    public long swipeEndTime;

    @Override
    public boolean onSwipeStart(PointF startPoint, RecyclerView.ViewHolder holder) {
        // A blocked start still resets, releasing any row isSwipeBlocked just captured so the next
        // gesture can capture afresh.
        if (isSwipeBlocked(holder)) {
            reset();
            return false;
        }
        swipeStartTime = System.currentTimeMillis();

        adapter.setUpdatesSuspended(true);
        // Half the row width, so a 400 px row needs 200 px of leftward travel for a distance-based
        // delete.
        swipeThreshold = swipeItemHolder.getAnimatedRootView().getWidth() * 0.5F;
        adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            // The cast is unchecked. The item stays null when the holder has no adapter position,
            // and deleteItem then only resumes updates.
            swipeItem = (T) adapter.getItem(adapterPosition);
        }
        swipeView.prepare();
        startX = startPoint.x;
        setTranslation(0);
        return true;
    }

    @Override
    public boolean isAnimating() {
        return !StringUtils.isEmpty(animationName);
    }

    @Override
    public boolean isSwipeEnabled() {
        // Only true while no row is held, so a new swipe cannot start until reset.
        return swipeItemHolder == null;
    }

    public float startX = -1f;

    @Override
    public void onSwipeEnd(MotionEvent motionEvent, int swipeDirection) {
        finishSwipe(motionEvent, swipeDirection);
    }

    @Override
    public void onSwipeMove(MotionEvent motionEvent, int swipeDirection) {
        if (swipeDirection == 0) {
            // Direction 0 means leftward or no movement, and any other direction reports zero
            // offset.
            setTranslation(motionEvent.getX() - startX);
        } else {
            setTranslation(0);
        }
        swipeView.updateSwipe(swipeDirection, translationX);
    }

    public final void updateVelocity(float x) {
        // Pixels per millisecond, so 120 px over 30 ms gives 4.
        swipeVelocity = Math.abs(x) / (swipeEndTime - swipeStartTime);
    }

    public boolean finishSwipe(MotionEvent motionEvent, int swipeDirection) {
        swipeEndTime = System.currentTimeMillis();
        updateVelocity(motionEvent.getX() - startX);
        if (swipeDirection == 0) {
            // Distance is checked before speed. With a 200 px threshold, -250 px deletes, -120 px
            // at 4 px/ms takes the long delete, and anything else, including any non-leftward end,
            // springs back.
            if (Math.abs(translationX) >= swipeThreshold) {
                animationName = "leftSwipeDeleteItemAnimation";
            } else if (swipeVelocity > 3) {
                animationName = "leftSwipeDeleteItemAnimationLong";
            } else {
                animationName = "swipeFinishedAnimation";
            }
        } else {
            animationName = "swipeFinishedAnimation";
        }
        return startSwipeAnimation();
    }

    public final boolean isSwipeBlocked(RecyclerView.ViewHolder holder) {
        // Captures a row only when none is held, so an already held row is kept even if a
        // different holder is passed.
        if (holder instanceof AnimatedView && swipeItemHolder == null) {
            swipeItemHolder = (AnimatedView) holder;
            Animator2 animator = swipeItemHolder.getAnimator();
            if (animator instanceof SwipeView) {
                swipeView = (SwipeView) animator;
            }
        }

        // Blocked when the row or its SwipeView is missing, its content is already shifted right
        // or down, or an animation is running.
        return swipeItemHolder == null ||
                swipeView == null ||
                swipeItemHolder.getContentContainer().getTranslationX() > 0 ||
                swipeItemHolder.getContentContainer().getTranslationY() > 0 ||
                isAnimating();
    }

    public final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            onAnimationEnded();
        }
    };


    public void onAnimationEnded() {
        if (animationName.equalsIgnoreCase("leftSwipeDeleteItemAnimation") ||
                animationName.equalsIgnoreCase("leftSwipeDeleteItemAnimationLong")) {
            deleteItem();
        } else if (animationName.equalsIgnoreCase("swipeFinishedAnimation")) {
            adapter.setUpdatesSuspended(false);
        }
        reset();
    }

    public final void deleteItem() {
        // Updates resume before the item's action runs.
        adapter.setUpdatesSuspended(false);
        if (swipeItem != null) {
            swipeItem.execute();
        }
    }

    public boolean startSwipeAnimation() {
        if (isAnimating()) {
            Animator animator = swipeView.createAnimator(animationName);
            animator.addListener(animationListener);
            animator.start();
            return true;
        }
        return false;
    }

    public float translationX = 0;

    public void reset() {
        if (swipeItemHolder == null) {
            return;
        }
        swipeItemHolder = null;
        animationName = "";
        swipeItem = null;
        swipeView = null;
    }

    public void setTranslation(float translationX) {
        this.translationX = translationX;
    }

}
