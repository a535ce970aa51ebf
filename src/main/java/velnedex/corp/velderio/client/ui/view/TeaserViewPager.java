/*
 * Shows a looping carousel of teaser pages that advances on its own every five seconds. The inner
 * TeaserAdapter holds the real teaser list and reports a much larger page count, mapping virtual
 * positions to real ones by modulo. The pager sits in the middle of that virtual range so the user
 * can swipe either way. A Timer posts showNextPage to the creating thread through a Handler. A
 * touch pauses the timer and a release restarts it, but a horizontal fling keeps it stopped until
 * the next startAutoScroll. Page clicks go to a weakly held callback.
 */
package velnedex.corp.velderio.client.ui.view;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.lobby.DensityUtils;
import app.lobby.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.TeasersWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TeaserViewPager extends ViewPager {

    /**
     * Virtual page multiplier. With 3 teasers the adapter reports 3000 pages, and the start page
     * is 3 * 500 = 1500.
     */
    private static final int pageCount = 1000;
    /**
     * Milliseconds used both as the first delay and as the period of auto-advance.
     */
    private static final int autoScrollDelay = 5000;
    /**
     * Horizontal distance in pixels between the down and fling events that counts as a user swipe.
     */
    private static final float minFlingDistance = 20;

    /**
     * Set by a qualifying fling. While it is true, touch release does not restart auto-scroll.
     * startAutoScroll clears it.
     */
    public boolean userTouching = false;
    public Timer timer;
    /**
     * Held weakly so the pager does not keep the callback alive. setListener must be called before
     * any page is clicked, because the click handlers read this reference directly.
     */
    public WeakReference<TeasersWidgetItemData.TeasersCallback> listenerRef;
    public TeaserAdapter adapter;
    public GestureDetector gestureDetector;

    public int multiPadding;
    public int singlePadding;

    /**
     * Shared by all instances and decoded lazily the first time any page is created.
     */
    public static Bitmap placeholderBitmap;

    public TeaserViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        // Flings with a missing start event, or with more vertical than horizontal
                        // speed, are left to the default handling.
                        if (e1 == null || e2 == null) {
                            return false;
                        }
                        if (Math.abs(velocityY) > Math.abs(velocityX)) {
                            return false;
                        }
                        // A horizontal swipe longer than the threshold stops auto-scroll for good
                        // until the next startAutoScroll.
                        if (Math.abs(e1.getX() - e2.getX()) > minFlingDistance) {
                            stopAutoScroll();
                            userTouching = true;
                            return true;
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first. A fling reported on ACTION_UP therefore sets
        // userTouching before the check below, and that release does not restart the timer.
        gestureDetector.onTouchEvent(ev);
        if (!userTouching) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startAutoScroll();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The fixed adapter is installed through super because this class's own setAdapter throws.
     */
    public final void init(@NonNull Context context) {
        adapter = new TeaserAdapter();
        super.setAdapter(adapter);
        // Turning off padding clipping, together with the side padding from updatePadding, lets
        // neighbouring pages show at the edges.
        setClipToPadding(false);
        setPageMargin(DensityUtils.dpToPx(context, 8f));

        singlePadding = DensityUtils.dpToPx(getContext(), 20);
        multiPadding = DensityUtils.dpToPx(getContext(), 20);
    }

    /**
     * Calls super so the step is animated. The overridden two-argument setCurrentItem would jump
     * without animation.
     */
    public final void showNextPage() {
        super.setCurrentItem(getCurrentItem() + 1, true);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startAutoScroll always creates a new one.
     */
    public final void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void startAutoScroll() {
        // The Timer runs its tasks on a background thread. The Handler, bound to the calling
        // thread's Looper, moves each showNextPage call back to that thread, so this method needs
        // a thread with a Looper.
        final Handler handler = new Handler();
        final Runnable runnable = this::showNextPage;
        stopAutoScroll();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, autoScrollDelay, autoScrollDelay);
        userTouching = false;
    }

    /**
     * The pager always uses its own TeaserAdapter. Any other adapter is refused.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        throw new UnsupportedOperationException("TeaserViewPager has own adapter");
    }

    /**
     * Forwards to the two-argument override, so the jump is never animated.
     */
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    // Always jumps without animation to the matching page in the middle of the looped range
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int realItem = adapter.toRealPosition(item);
        int realCurrent = adapter.toRealPosition(getCurrentItem());
        int realCount = adapter.getRealCount();
        // Example with 3 teasers at virtual page 1500 (real 0): setCurrentItem(4) maps to real 1,
        // which differs from 0, so the pager jumps to 1501. Right after data arrives at page 0, a
        // request for the same real page still moves the pager to the middle, because the current
        // item is below realCount.
        if (realCount > 0 && getCurrentItem() < realCount || realItem != realCurrent) {
            super.setCurrentItem(toVirtualPosition(realItem), false);
        }
    }

    public int getDataItemsCount() {
        return adapter.getRealCount();
    }

    /**
     * Returns null when there are no teasers. Otherwise it returns the teaser behind the current
     * virtual page.
     */
    public Teaser getSelectedTeaserData() {
        if (getDataItemsCount() == 0) {
            return null;
        }
        int teaserPos = toRealPosition(getCurrentItem());
        return adapter.teasers.get(teaserPos);
    }

    /**
     * Example with 4 teasers: real position 2 becomes 4 * 500 + 2 = 2002. With one or no teasers
     * nothing loops, and the position is returned unchanged.
     */
    public int toVirtualPosition(int realPos) {
        final int realCount = adapter.getRealCount();
        if (realCount > 1) {
            return (realCount * (pageCount >> 1)) + realPos;
        } else {
            return realPos;
        }
    }

    public int toRealPosition(int position) {
        return adapter.toRealPosition(position);
    }

    /**
     * Only a list that differs triggers a reload. The current page is then re-centred through
     * setCurrentItem.
     */
    public void setTeasers(List<Teaser> teasers) {
        if (adapter.setTeasers(teasers)) {
            setCurrentItem(getCurrentItem());
        }
    }

    public void setListener(TeasersWidgetItemData.TeasersCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Fewer than two teasers use singlePadding, and any other count uses multiPadding.
     */
    public void updatePadding() {
        int pagesCount = getDataItemsCount();
        int padding = pagesCount < 2 ? singlePadding : multiPadding;
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Auto-scroll runs only while the window is visible, so no timer ticks while it is hidden.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public static void setPlaceholderBitmap(Bitmap placeholderBitmap) {
        TeaserViewPager.placeholderBitmap = placeholderBitmap;
    }

    public static Bitmap getPlaceholderBitmap() {
        return placeholderBitmap;
    }

    public class TeaserAdapter extends PagerAdapter {

        /**
         * The list reference passed to setTeasers replaces this one, without copying.
         */
        public List<Teaser> teasers = new ArrayList<>();

        public TeaserAdapter() {
        }

        /**
         * Compares the lists element by element with equals. The same teasers in a different order
         * count as different.
         */
        private boolean isDifferent(List<Teaser> teasers) {
            if (this.teasers.size() != teasers.size()) {
                return true;
            }
            for (int i = 0; i < this.teasers.size(); i++) {
                if (!this.teasers.get(i).equals(teasers.get(i))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Zero or one teaser reports the real count, so a single page cannot be swiped. Two or
         * more are multiplied for the looping range.
         */
        @Override
        public int getCount() {
            int realCount = getRealCount();
            if (realCount <= 1) {
                return realCount;
            }
            return realCount * pageCount;
        }

        /**
         * Returning POSITION_NONE makes the pager destroy and recreate every page on
         * notifyDataSetChanged, so replaced teaser data always shows.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            ((TeaserViewPager) container).updatePadding();
            // Padding is refreshed on each page creation because the teaser count may have changed
            // since the last layout.
            View view = createPage(container, teasers.get(toRealPosition(position)));
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view returned from instantiateItem. The cast requires the
            // page layout's root to be a FrameLayout.
            container.removeView((FrameLayout) object);
        }

        public int getRealCount() {
            return teasers.size();
        }

        /**
         * Example with 3 teasers: virtual position 1502 gives 1502 % 3 = 2. With one or no teasers
         * the position passes through unchanged.
         */
        public int toRealPosition(int virtualPosition) {
            int count = getRealCount();
            if (count > 1) {
                return virtualPosition % count;
            }
            return virtualPosition;
        }

        /**
         * Each page first shows the shared placeholder, and the image loader then fills in the
         * teaser image. The 330x140 dp size is used both to decode the placeholder and as the
         * target size for loading.
         */
        public final View createPage(View parent, Teaser data) {
            final View page = LayoutInflater.from(parent.getContext())
                    .inflate(ViewResources.teaserPage, (ViewGroup) parent, false);

            ImageView imageView = page.findViewById(ViewIds.teaserImage);

            int width = DensityUtils.dpToPx(parent.getContext(), 330);
            int height = DensityUtils.dpToPx(parent.getContext(), 140);

            if (getPlaceholderBitmap() == null) {
                setPlaceholderBitmap(BitmapUtils.decodeSampledResource(parent.getContext(),
                        ResourceIdsSecondary.placeholderImage,
                        width,
                        height));
            }

            imageView.setImageBitmap(getPlaceholderBitmap());

            TextView textView = page.findViewById(ViewIds.teaserTitle);
            String title = data.getTacTitle();
            // An empty title hides the text view, which removes its space from the page.
            if (!StringUtils.isEmpty(title)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            } else {
                textView.setVisibility(View.GONE);
            }

            loadImage(imageView, data.getImageUrl(), width, height);

            imageView.setOnClickListener(v -> onImageClick(data, v));
            textView.setOnClickListener(v -> onDetailsClick(data, v));

            return page;
        }

        /**
         * A null or empty URL leaves the placeholder in place.
         */
        public final void loadImage(ImageView imageView, String url, int width, int height) {
            if ((url != null) && !url.isEmpty()) {
                ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(width, height));
            }
        }

        /**
         * The index reported is the real position of the pager's current item at click time.
         */
        public final void onImageClick(Teaser data, View view) {
            TeasersWidgetItemData.TeasersCallback teasersCallback = listenerRef.get();
            if (teasersCallback != null) {
                teasersCallback.onTeaserClickAt(data, toRealPosition(getCurrentItem()));
            }
        }

        /**
         * A title tap reports only the teaser, with no index.
         */
        public final void onDetailsClick(Teaser data, View view) {
            TeasersWidgetItemData.TeasersCallback teasersCallback = listenerRef.get();
            if (teasersCallback != null) {
                teasersCallback.onTeaserClick(data);
            }
        }

        /**
         * Returns true only when the list changed, which tells the pager to re-centre.
         */
        public boolean setTeasers(List<Teaser> teasers) {
            if (isDifferent(teasers)) {
                this.teasers = teasers;
                notifyDataSetChanged();
                return true;
            }
            return false;
        }
    }
}
