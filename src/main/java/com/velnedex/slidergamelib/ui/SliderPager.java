/*
 * Runs a two-page ViewPager whose page 0 is the handler and page 1 the game, and turns paging into
 * SliderGames events for the listener. It intercepts every touch, hands each event to the current
 * page's dispatchTouch and lets the ViewPager scroll only as that result allows. Scroll-state
 * changes drive the events: dragging reports a start, and reaching idle reports opened on page 1
 * or closed otherwise, which also swaps the handlers' visibility. canSwipe is shared by close, the
 * touch handler and the notifiers to cut off a gesture still in progress after a close.
 */
package com.velnedex.slidergamelib.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnedex.slidergamelib.SliderGames;

import java.util.LinkedList;

import kotlin.Unit;

public class SliderPager extends ViewPager {
    /**
     * Value of the system navigation interaction mode that isSwipeEnabled treats as gesture
     * navigation.
     */
    private static final int NAV_BAR_MODE_GESTURAL = 2;

    private final GameLayout mGame;
    private final HandlerLayout mHandler;
    private final SliderGames.Listener mListener;

    /**
     * Cleared by close so the next ACTION_MOVE is turned into a cancel; set again after that
     * cancel, when a drag starts, or when a close is reported.
     */
    private boolean canSwipe = true;

    public SliderPager(Context context, SliderGames.Listener listener) {
        super(context);

        this.mListener = listener;
        addOnPageChangeListener(new PageChangeListenerImpl());

        mHandler = new HandlerLayout(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                if (mListener != null) {
                    mListener.onSliderEvent(new SliderGames.Event.View.HandlerClick(false));
                }

                return super.onSingleTapUp(e);
            }
        });
        mGame = new GameLayout(context, () -> {
            mListener.onSliderEvent(new SliderGames.Event.View.HandlerClick(true));
            return Unit.INSTANCE;
        });

        setAdapter(new SliderPagerAdapter());
    }

    public void changeLook(String actualGame) {
        mHandler.updateHandlerLook(actualGame);
    }

    /**
     * The flag is passed as setCurrentItem's smooth-scroll argument: with true the scroll animates
     * and the close is reported once the pager reaches idle; with false the pager jumps and the
     * close is reported here.
     */
    public void close(boolean post) {
        canSwipe = false;
        setCurrentItem(getHandlerPosition(), post);
        if (!post) {
            notifyClosed(false);
        }
    }

    public TouchDelegate getItem(int position) {
        return position == 0 ? mHandler : mGame;
    }

    public int getGamePosition() {
        return 1;
    }

    public int getHandlerPosition() {
        return 0;
    }

    public boolean isOpened() {
        return isSliderGamePage(getCurrentItem());
    }

    public boolean isSliderGamePage(int position) {
        return position == 1;
    }

    /**
     * Reads the platform integer config_navBarInteractionMode by name; a missing resource gives
     * false, a value of 2 gives false, and any other value, such as 0, gives true.
     */
    public boolean isSwipeEnabled() {
        int resId = getResources().getIdentifier("config_navBarInteractionMode", "integer", "android");
        if (resId > 0) {
            return NAV_BAR_MODE_GESTURAL != getResources().getInteger(resId);
        }
        return false;
    }

    public void onSliderClosed() {
        mHandler.updateHandlerVisibility(true);
        mGame.updateHandlerVisibility(false);
        if (mListener != null) {
            mListener.onSliderEvent(SliderGames.Event.View.Closed.INSTANCE);
        }
    }

    public void onSliderOpened(boolean followedByClick) {
        mHandler.updateHandlerVisibility(false);
        mGame.updateHandlerVisibility(true);
        if (mListener != null) {
            mListener.onSliderEvent(new SliderGames.Event.View.Opened(followedByClick));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event here keeps children from receiving touches directly; pages see them
        // only through dispatchTouch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For a hidden pager, or a move after close, the event itself is rewritten to
        // ACTION_CANCEL and sent to both the page and the ViewPager so each ends the gesture;
        // canSwipe is reset for the next one.
        if (getVisibility() != View.VISIBLE || (event.getAction() == MotionEvent.ACTION_MOVE && !canSwipe)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            getOpenedItem().dispatchTouch(event);
            super.onTouchEvent(event);
            canSwipe = true;
            return false;
        }

        // 1: handled by the page, 2: consumed without paging, 0: ignored
        int value = getOpenedItem().dispatchTouch(event);
        switch (value) {
            case 1: {
                // Moves reach the ViewPager only when swipe is enabled, so with gesture navigation
                // only the other actions reach it.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isSwipeEnabled()) {
                        return false;
                    }
                }

                try {
                    return super.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            case 2:
                return true;
            case 0:
                return false;
            default:
                return false;
        }
    }

    public void open() {
        // Posted to the view's queue and smooth-scrolled; the opened event follows once the scroll
        // settles to idle.
        post(() -> setCurrentItem(getGamePosition(), true));
    }

    private void notifyClosed(boolean post) {
        canSwipe = true;
        onSliderClosed();
    }

    private void notifyOpened(final boolean followedByClick) {
        onSliderOpened(followedByClick);
    }

    private void notifyScrolling(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onSliderEvent(new SliderGames.Event.View.Scrolling(position, positionOffset));
        }
    }

    private void notifyStartScrolling() {
        if (!canSwipe) {
            canSwipe = true;
        }
        // True when the drag begins on page 0, the handler page.
        boolean followedByHandlerClick = getItem(getCurrentItem()) instanceof HandlerLayout;
        if (mListener != null) {
            mListener.onSliderEvent(new SliderGames.Event.View.StartScroll(followedByHandlerClick));
        }
    }

    private TouchDelegate getOpenedItem() {
        return getItem(getCurrentItem());
    }

    public class PageChangeListenerImpl implements OnPageChangeListener {

        /**
         * Sliding window of the last three scroll states, read by isSlideWithHandler.
         */
        private final LinkedList<Integer> scrollStatesList = new LinkedList<>();

        private PageChangeListenerImpl() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            notifyScrolling(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (scrollStatesList.size() >= 3) {
                scrollStatesList.removeFirst();
            }

            scrollStatesList.add(state);

            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    notifyStartScrolling();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // A released drag leaves [DRAGGING, SETTLING, IDLE] and gives true; a settle
                    // started by open() right after an earlier idle leaves [IDLE, SETTLING, IDLE]
                    // and gives false.
                    boolean followedByClick = isSlideWithHandler();

                    if (getGamePosition() == getCurrentItem()) {
                        notifyOpened(followedByClick);
                    } else {
                        notifyClosed(followedByClick);
                    }
                    break;

            }
        }

        private boolean isSlideWithHandler() {
            boolean followedByClick = false;
            if (scrollStatesList.size() == 3) {
                if ((scrollStatesList.get(0) == ViewPager.SCROLL_STATE_DRAGGING)
                        && (scrollStatesList.get(1) == ViewPager.SCROLL_STATE_SETTLING)
                        && (scrollStatesList.get(2) == ViewPager.SCROLL_STATE_IDLE)) {
                    followedByClick = true;
                }
            }

            return followedByClick;
        }
    }

    public class SliderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same two page views are added and removed, never recreated, and instantiateItem
            // returns the view itself so isViewFromObject can compare by identity.
            container.removeView(position == 0 ? mHandler : mGame);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout view;
            if (position == 0) {
                view = mHandler;
            } else {
                view = mGame;
            }

            container.addView(view);
            return view;
        }
    }
}
