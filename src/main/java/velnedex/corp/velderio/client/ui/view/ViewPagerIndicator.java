/*
 * View pager that reports page selections to a weakly held listener, with a flag that tells
 * whether a user drag caused the selection. It also supplies a page-dot drawable that can become
 * another layout's background. Touch events seen in onInterceptTouchEvent record the down position
 * and mark a drag on any horizontal movement. The page-change listener passes that flag on and
 * clears it.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

import app.ui.PageIndicatorDrawable;

public class ViewPagerIndicator extends ViewPager {

    public interface PageChangeListener {
        void onPageSelected(int index, boolean fromUser);
    }

    public PageIndicatorDrawable indicatorDrawable;
    public WeakReference<PageChangeListener> listenerRef;
    /**
     * X coordinate of the most recent ACTION_DOWN, the reference for the drag check.
     */
    public float downX;
    /**
     * Set by touch tracking, then cleared either after a listener gets it or when scrolling goes
     * idle.
     */
    public boolean dragged;

    public final OnPageChangeListener pageListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            notifyPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag that settles back on the same page selects nothing, so the flag is cleared
            // once scrolling stops and a later programmatic selection is not reported as the user's.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                dragged = false;
            }
        }
    };

    public ViewPagerIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    private void initIndicator() {
        indicatorDrawable = new PageIndicatorDrawable(this);
        addOnPageChangeListener(pageListener);
    }

    /**
     * Any nonzero horizontal movement since the down event counts as a drag.
     */
    public final void trackTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                dragged = Math.abs(event.getX() - downX) > 0;
                break;
        }
    }

    public void notifyPageSelected(int index) {
        // Without a live listener the flag is left for onPageScrollStateChanged to clear.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get()
                    .onPageSelected(index, dragged);
            // The flag resets here once a listener received it; otherwise it is cleared when
            // scrolling stops.
            dragged = false;
        }
    }

    /**
     * Clears the weak reference and drops it, so later selections reach nobody until a new
     * listener is set.
     */
    public void clearListener() {
        if (listenerRef != null) {
            listenerRef.clear();
        }

        listenerRef = null;
    }

    /**
     * Installs the indicator drawable as the given layout's background and shows its dots. A
     * relayout is requested so the drawable appears.
     */
    public void attachTo(ViewGroup layout) {
        layout.setBackground(indicatorDrawable);
        indicatorDrawable.setDotsVisible(true);
        layout.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are recorded here before the pager decides whether to intercept, so drag
        // detection sees the gesture from its start.
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public void setIndicatorDrawableBackground(int color) {
        indicatorDrawable.setBackgroundColor(color);
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorDrawable.setActiveColor(color);
    }

    public void setIndicatorUnSelectedColor(int color) {
        indicatorDrawable.setInactiveColor(color);
    }

    /**
     * Only a weak reference is kept, so the caller must hold on to the listener for callbacks to
     * keep arriving.
     */
    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }
}
