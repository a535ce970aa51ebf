package velnedex.corp.velderio.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import velnedex.corp.velderio.client.ui.view.event_widgets.ObraRiaWebWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import statistics.StatisticWidget;

/**
 * View pager for widgets. Supports zero and one element in pager.
 */
public class StatisticsViewPager extends ViewPagerIndicator {

    /**
     * Virtual paging: with two or more items the pager shows dataCount * 1000 pages, and each page
     * maps back to item (position % dataCount). With zero or one item, pages equal items and
     * nothing wraps.
     */
    public WidgetPagerAdapter adapter;

    @Nullable
    public View.OnTouchListener touchListener;


    public StatisticsViewPager(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initIndicator();
    }

    public final void initIndicator() {
        adapter = new WidgetPagerAdapter();
        // Calls super directly because this class's own setAdapter always throws.
        super.setAdapter(adapter);
    }

    @Override
    public void notifyPageSelected(int position) {
        super.notifyPageSelected(position);
        // Makes sure the widget of the newly selected page is attached to that page.
        adapter.refreshPages(position, position);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes touches. Its result is ignored and dispatch always continues
        // normally.
        if (null != touchListener) {
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Delegate to {@link WidgetPagerAdapter#getWrappedIndex(int)}
     * @param position pager position
     * @return index of represented data item
     */
    public int getDataPosition(int position) {
        return adapter.getWrappedIndex(position);
    }

    /**
     * Get data items count.
     */
    public int getDataItemsCount() {
        return adapter.getDataCount();
    }

    @Nullable
    public StatisticWidget getSelectedWidgetData() {
        if (getDataItemsCount() == 0) {
            return null;
        }
        // Maps the virtual current page back to its data item.
        return adapter.widgetData.get(getDataPosition(getCurrentItem()));
    }

    /**
     * Set widget data.
     */
    public void setWidgetData(List<StatisticWidget> widgetData) {
        // Re-applying the current item moves the pager to the middle block for the new item count.
        if (adapter.updateData(widgetData)) {
            // recover and configure pages.
            setCurrentItem(getCurrentItem());

            if (indicatorDrawable != null) {
                // redraw the indicator for the new item count
                indicatorDrawable.invalidateSelf();
            }
        }
    }

    /**
     * Drops the cached web widgets, so pages attached later build fresh ones.
     */
    public void clearWidgets() {
        for (ObraRiaWebWidget widget : adapter.widgetsByData.values()) {
            if (widget.getParent() != null) {
                ((ViewGroup) widget.getParent()).removeView(widget);
            }
        }
        adapter.widgetsByData.clear();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The listener is dropped on detach and must be set again after re-attaching.
        touchListener = null;
    }

    /**
     * Attaches widgets of the current page and its visible neighbour while scrolling.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // The next page is visible only while the offset is nonzero, so only then does it get its
        // widget attached.
        adapter.refreshPages(position, positionOffset > 0 ? position + 1 : position);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        throw new UnsupportedOperationException("StatisticsViewPager has own adapter");
    }


    @Override
    public void setCurrentItem(int item) {
        int index = adapter.getWrappedIndex(item);
        int currentIndex = adapter.getWrappedIndex(getCurrentItem());

        int dataCount = adapter.getDataCount();
        // Parsed as (dataCount > 0 && current < dataCount) || index differs. The first part
        // catches a pager still in the first block, for example at page 0 after new data. The jump
        // is never animated. If the item is unchanged and already past the first block, nothing
        // happens.
        if (dataCount > 0 && getCurrentItem() < dataCount || index != currentIndex) {
            super.setCurrentItem(getVirtualPosition(index), false);
        }
    }

    /**
     * Map data item index to virtual pager position.
     */
    public int getVirtualPosition(int index) {
        int dataCount = adapter.getDataCount();
        if (dataCount > 1) {
            // Centers the pager so it can be swiped far in both directions. Example: 3 items,
            // index 2 gives 2 + 1500 = 1502, within a count of 3000.
            return index + dataCount * 500;
        }
        return index;
    }

    public void setDispatchTouchListener(@Nullable View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Pager adapter that repeats data items over virtual positions.
     */
    public class WidgetPagerAdapter extends PagerAdapter {

        public List<StatisticWidget> widgetData = new ArrayList<>();
        public Map<Integer, FrameLayout> containers = new HashMap<>();
        public Map<StatisticWidget, ObraRiaWebWidget> widgetsByData = new HashMap<>();
        public int lastPosition;
        public int lastNeighbourPosition;

        @Override
        public int getCount() {
            int dataCount = getDataCount();
            if (dataCount <= 1) {
                return dataCount;
            }
            // each data item is repeated 1000 times
            return dataCount * 1000;
        }

        /**
         * Reduce virtual pager position to data index.
         * @param position - virtual position. Means real pager position, not index in data items collection.
         */
        public int getWrappedIndex(int position) {
            int dataCount = getDataCount();
            if (dataCount <= 1) {
                return position;
            }
            // Example: 3 items, virtual position 1502 gives 1502 % 3 = 2.
            return position % dataCount;
        }

        /**
         * Check current data items against a given collection of data items.
         *
         * @param widgetData - collection of data items to check with.
         * @return true in case data items are different from current collection. False otherwise.
         */
        public final boolean isDifferent(List<StatisticWidget> widgetData) {
            // Comparison is ordered and uses equals, so the same items in a new order count as
            // different. A null element in the current list throws.
            if (this.widgetData.size() != widgetData.size()) {
                return true;
            }
            for (int i = 0; i < this.widgetData.size(); i++) {
                if (!this.widgetData.get(i).equals(widgetData.get(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
            return POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            FrameLayout layout = new FrameLayout(container.getContext());
            container.addView(layout);
            containers.put(position, layout);
            StatisticWidget data = widgetData.get(getWrappedIndex(position));
            // Each data item has exactly one widget, shared by every virtual page with the same
            // index. A view can sit in only one container, so other pages stay empty until
            // refreshPages moves the widget onto them.
            if (getCurrentItem() != position && widgetsByData.get(data) != null) {
                // widget already exists and this page is not the current one: leave the container empty.
                return layout;
            }
            attachWidget(position);
            return layout;
        }

        public int getDataCount() {
            return widgetData.size();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The cached widget is not discarded here. It stays in widgetsByData and is moved into
            // another container later.
            container.removeView((FrameLayout) object);
            containers.remove(position);
        }

        /**
         * Attach or move widget to specified position container.
         *
         * @param position virtual position.
         */
        public final void attachWidget(int position) {

            // Containers exist only for pages the pager has instantiated.
            FrameLayout container = containers.get(position);
            if (null == container) {
                // container not ready.
                return;
            }

            StatisticWidget data = widgetData.get(getWrappedIndex(position));
            ObraRiaWebWidget webView = widgetsByData.get(data);

            if (null == webView) {
                webView = createWidget(data);
            } else {
                if (container == webView.getParent()) {
                    // already there.
                    return;
                }
                ((FrameLayout) webView.getParent()).removeView(webView);
            }

            container.addView(webView);
        }

        /**
         * Create web view with unfixed width...
         *
         * @param data - data item to represent.
         * @return web widget.
         */
        @NonNull
        public final ObraRiaWebWidget createWidget(@NonNull StatisticWidget data) {
            ObraRiaWebWidget widget = new ObraRiaWebWidget(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            widget.setLayoutParams(layoutParams);
            // Before the first layout the pager has no size. Configuration is deferred to the
            // first layout change, and the listener removes itself so it runs only once.
            if (getWidth() == 0) {
                // configure size once we known it.
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        removeOnLayoutChangeListener(this);
                        configureWidget(widget, StatisticsViewPager.this, data);
                    }
                });
            } else {
                configureWidget(widget, StatisticsViewPager.this, data);
            }

            // The widget is cached even when configuration is still pending.
            widgetsByData.put(data, widget);
            return widget;
        }

        public final void configureWidget(ObraRiaWebWidget widget, ViewGroup container, @NonNull StatisticWidget data) {
            widget.setWidgetName(data.getWidgetName());
            // Widget height is taken from the pager, not from the page container.
            widget.applyHeight(container.getHeight(), container.getHeight(), false);
            widget.setObraRiaId(data.getObraRiaId());
        }

        /**
         * Update data items.
         *
         * @param data - new data items to set.
         * @return true in case data items are different. False otherwise.
         */
        public boolean updateData(List<StatisticWidget> data) {
            if (isDifferent(data)) {
                // The list is kept by reference, so later changes to it by the caller bypass
                // notifyDataSetChanged. Widgets already cached are reused for items that are equal
                // to earlier ones.
                widgetData = data;
                notifyDataSetChanged();
                return true;
            }
            return false;
        }

        public void refreshPages(int position, int neighbourPosition) {
            if (getDataCount() == 0) {
                return;
            }

            // Attaching is skipped when a position is unchanged from the last call. This avoids
            // re-adding on every scroll frame.
            if (lastPosition != position) {
                attachWidget(position);
                lastPosition = position;
            }
            if (lastNeighbourPosition != neighbourPosition) {
                attachWidget(neighbourPosition);
                lastNeighbourPosition = neighbourPosition;
            }
        }
    }
}
