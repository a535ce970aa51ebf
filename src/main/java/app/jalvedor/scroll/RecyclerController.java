/*
 * Wraps a RecyclerView so that callers can replace, update, reorder and remove list items and
 * observe scrolling. The constructor wires the layout manager, the adapter (kept as an
 * AdapterFacade), a view pool shared per context, a touch listener that stops flings, and a scroll
 * listener that reports to a NavigationDrawerHost found in the view's context chain. Item
 * replacement always runs on the main thread. While updates are suspended (suspendCount above
 * zero) or the RecyclerView is computing layout, the newest list waits in pendingItems until
 * setUpdatesSuspended(false) flushes it. After each flush or replace, the empty view is shown or
 * hidden depending on whether the adapter holds only a placeholder.
 */
package app.jalvedor.scroll;

import eventbus.EventBus;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DefaultTheme;
import app.permission.CollectionUtils;
import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.recycler.RecyclerImplLinearLayoutManager;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.data.BaseListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import swipe.SwipeAdapter;
import navigation.NavigationDrawerHost;

/**
 * Serves as the SwipeAdapter through its overridden setUpdatesSuspended, removeItem, moveItem and
 * getItem, which route to the same item list the rest of the class edits.
 */
public class RecyclerController implements SwipeAdapter {

    /**
     * One static instance is shared by every controller, and each constructor registers it on its
     * own RecyclerView.
     */
    @NonNull
    public static final RecyclerView.OnItemTouchListener scrollStopTouchListener = new ScrollStopTouchListener();

    /**
     * Static, so every controller created in the same Context reuses one pool of view holders. A
     * controller built in a different Context replaces the pool for all controllers created after
     * it.
     */
    @Nullable
    public static HolderPrefetcher sharedViewPool;
    @NonNull
    public final RecyclerImplLinearLayoutManager layoutManager;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AdapterFacade adapter;
    @Nullable
    public ItemTouchHelper itemTouchHelper;
    @Nullable
    public View emptyView;
    /**
     * Nesting counter for suspensions: each suspend adds one, each resume subtracts one, and
     * updates apply only at zero.
     */
    public int suspendCount;
    /**
     * Holds only the latest list offered while blocked; a later blocked call overwrites it, so
     * earlier pending lists are never shown.
     */
    @Nullable
    public List<ClickableListItem> pendingItems;

    /**
     * Returning true from onInterceptTouchEvent makes the RecyclerView claim every gesture, so its
     * children get no touches while this listener is registered.
     */
    public final RecyclerView.OnItemTouchListener touchBlocker = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }
    };

    /**
     * Copy-on-write lists let iteration run on a snapshot, so removeScrollCallback can remove an
     * entry while looping over the list without a ConcurrentModificationException.
     */
    @NonNull
    public final List<ScrollableItemList.ItemPairListener> dataChangeListeners = new CopyOnWriteArrayList<>();
    @NonNull
    public final List<ScrollCallbackAdapter> scrollCallbacks = new CopyOnWriteArrayList<>();
    /**
     * A plain ArrayList; the synchronized add and remove methods keep it consistent with the
     * listeners actually registered on the RecyclerView.
     */
    @NonNull
    public final ArrayList<RecyclerView.OnItemTouchListener> touchListeners = new ArrayList<>();
    /**
     * Never null: a null listener is replaced by the no-op default, so updateEmptyView can call it
     * without checks.
     */
    @NonNull
    public VisibilityListener visibilityListener = new VisibilityListener.DefaultVisibilityListener();

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);

        class DefaultVisibilityListener implements VisibilityListener {
            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        }
    }

    public RecyclerController(@NonNull RecyclerView recyclerView) {
        this(recyclerView, new MultiItemAdapter(recyclerView, true), new RecyclerImplLinearLayoutManager(recyclerView.getContext()));
    }

    public RecyclerController(@NonNull RecyclerView recyclerView, @NonNull MultiItemAdapter adapter, @NonNull RecyclerImplLinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        // Recycling children on detach, together with a zero item view cache, sends every
        // off-screen holder straight into the shared pool instead of keeping it on this
        // RecyclerView.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(0);
        // With change animations off, notifyItemChanged rebinds the row in place instead of
        // cross-fading between an old and a new holder.
        if (recyclerView.getItemAnimator() != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Callers work through the facade, while the RecyclerView itself is given the raw
        // MultiItemAdapter.
        this.adapter = new AdapterFacade(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.addOnItemTouchListener(scrollStopTouchListener);
        // The shared pool is rebuilt whenever the list lives in a different context
        if (sharedViewPool == null || sharedViewPool.getContext() != recyclerView.getContext()) {
            // Creates the pool for the new context and starts prefetching holders in the amounts
            // given by HolderPrefetcher.PREFETCH_COUNTS.
            sharedViewPool = new HolderPrefetcher(recyclerView.getContext());
            sharedViewPool.schedulePrefetch(HolderPrefetcher.PREFETCH_COUNTS);
        }
        recyclerView.setRecycledViewPool(sharedViewPool);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the transition to idle is broadcast; dragging and settling states are
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.IMPL.onListScrollIdle();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Horizontal-only movement is not reported. The second argument is the largest
                // possible scroll offset: a range of 3000 px and an extent of 1200 px give 1800.
                if (dy != 0) {
                    NavigationDrawerHost host = findHostInContext(recyclerView.getContext());
                    if (host != null && host.getListScrollObserver() != null) {
                        host.getListScrollObserver().onScrolled(dy, recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent());
                    }
                }
            }
        });
    }

    @NonNull
    public List<ClickableListItem> getItems() {
        return adapter.getItems();
    }

    public int getItemCount() {
        return adapter.getSize();
    }

    @NonNull
    public RecyclerImplLinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @NonNull
    public RecyclerView getRecyclerViewInstance() {
        return recyclerView;
    }

    /**
     * Returns an empty list when nothing is laid out (the first position is NO_POSITION) or when
     * the last visible position is not below the adapter size, as can happen while the data
     * changes. With positions 3 to 6 visible and 10 items, it returns items 3, 4, 5 and 6.
     */
    @NonNull
    public List<ClickableListItem> getVisibleItems() {
        List<ClickableListItem> visibleItems = new ArrayList<>();
        int end = layoutManager.findLastVisibleItemPosition();
        if (adapter.getSize() > end) {
            int start = layoutManager.findFirstVisibleItemPosition();
            if (start != RecyclerView.NO_POSITION) {
                for (int i = start; i <= end; i++) {
                    visibleItems.add(adapter.getItems().get(i));
                }
            }
        }
        return visibleItems;
    }

    /**
     * True while any suspension is active or the RecyclerView is inside a layout pass, where
     * changing adapter data would throw.
     */
    public final boolean isUpdateBlocked() {
        return suspendCount > 0 || recyclerView.isComputingLayout();
    }

    /**
     * Does nothing for a detached view, since a detached view has no measured layout to judge
     * scrollability from.
     */
    public final void dispatchViewAttached(View view) {
        if (view.isAttachedToWindow()) {
            NavigationDrawerHost callbackHost = findHostInContext(view.getContext());
            if (callbackHost != null && callbackHost.getListScrollObserver() != null) {
                callbackHost.getListScrollObserver().hideIfNotScrollable(view);
            }
        }
    }

    /**
     * Re-entry point for the runnable posted by setItemsWithAnimation when it is called off the
     * main thread.
     */
    public final void setItemsOnMain(@NonNull List<ClickableListItem> items, @NonNull CascadeMode cascadeMode) {
        setItemsWithAnimation(items, cascadeMode);
    }

    /**
     * Re-entry point for the runnable posted by updateItems.
     */
    public final void updateItemsOnMain(CollectionUtils.Transformer<BaseListItem, BaseListItem> transformer) {
        updateItems(transformer);
    }

    /**
     * Called on every resume, but returns early until the list is unblocked. It notifies a full
     * data change even when no list was pending, so changes made while suspended become visible.
     */
    public void flushPendingItems() {
        if (isUpdateBlocked()) {
            return;
        }
        if (pendingItems != null) {
            adapter.setItems(pendingItems);
            pendingItems = null;
        }
        adapter.notifyDataChanged();
        updateEmptyView();
        scheduleAttachCheck(recyclerView);
    }

    /**
     * While updates are blocked, the refresh is dropped rather than queued; the next flush's full
     * data change covers it.
     */
    public void refreshItemAt(int index) {
        if (isUpdateBlocked()) {
            return;
        }
        adapter.notifyItemChanged(index);
    }

    public void onLayoutComplete() {
    }

    public void onItemChanged(int index) {
        refreshItemAt(index);
    }

    /**
     * Creates holders with type.ordinal() as the view type, so the adapter's view types must match
     * ItemType ordinals. A count of zero or less adds nothing.
     */
    public void prefillViewPool(ItemType type, int count) {
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        for (int i = 0; i < count; i++) {
            pool.putRecycledView(recyclerView.getAdapter().createViewHolder(recyclerView, type.ordinal()));
        }
    }

    /**
     * Negative indexes are ignored, while an index at or past the end makes List.remove throw. The
     * item is removed from the list returned by getItems, and that list is then passed to
     * replaceItemAt.
     */
    public void removeItemAt(int index) {
        if (index >= 0) {
            List<ClickableListItem> items = adapter.getItems();
            items.remove(index);
            adapter.replaceItemAt(index, items);
        }
    }

    public synchronized void removeTouchListener(@NonNull RecyclerView.OnItemTouchListener listener) {
        touchListeners.remove(listener);
        recyclerView.removeOnItemTouchListener(listener);
    }

    public void removeScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        recyclerView.removeOnScrollListener(listener);
    }

    /**
     * Matches on the wrapped callback with equals and removes only the first match, both from the
     * list and from the RecyclerView.
     */
    public void removeScrollCallback(@NonNull ScrollableItemList.ScrollListener callback) {
        for (ScrollCallbackAdapter i : scrollCallbacks) {
            if (i.callback.equals(callback)) {
                scrollCallbacks.remove(i);
                recyclerView.removeOnScrollListener(i);
                break;
            }
        }
    }

    /**
     * Behaves the same as addDataListener; registering a listener twice means it is called twice
     * per move.
     */
    public void addDataChangeListener(@NonNull ScrollableItemList.ItemPairListener listener) {
        dataChangeListeners.add(listener);
    }

    /**
     * Linear search for the first item with an equal id, which is then scrolled to the top edge
     * with zero offset. When no id matches, the position does not change.
     */
    public void scrollToItemId(String id) {
        List<ClickableListItem> items = adapter.getItems();
        int i = 0;
        int idx = -1;
        while (i < items.size()) {
            ClickableListItem item = items.get(i);
            if (item.getId().equals(id)) {
                idx = i;
                break;
            }
            i++;
        }
        if (idx >= 0) {
            layoutManager.scrollToPositionWithOffset(idx, 0);
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void setEmptyView(@Nullable View emptyView) {
        setEmptyViewAndAnimate(emptyView, true);
    }

    /**
     * Passing the view that is already set does nothing. A new view replaces the old one, which is
     * hidden. The placeholder goes into a descendant with the body_container id if one exists,
     * otherwise into the view itself. The new view's visibility is not changed until the next
     * updateEmptyView.
     */
    public void setEmptyViewAndAnimate(@Nullable View emptyView, boolean animate) {
        if (this.emptyView != emptyView) {
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
            this.emptyView = emptyView;
            if (emptyView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) emptyView;
                if (viewGroup.getId() != ResourceIds3.body_container) {
                    ViewGroup bodyContainer = viewGroup.findViewById(ResourceIds3.body_container);
                    if (bodyContainer != null) {
                        viewGroup = bodyContainer;
                    }
                }
                if (animate) {
                    DefaultTheme.addPlaceholderView(viewGroup);
                }
            }
        }
    }

    public void setVisibilityListener(@Nullable VisibilityListener listener) {
        setVisibilityListenerAndSync(listener, false);
    }

    /**
     * With updateValue true, the new listener is told at once whether the current empty view is
     * visible; without an empty view, nothing is sent.
     */
    public void setVisibilityListenerAndSync(@Nullable VisibilityListener listener, boolean updateValue) {
        if (listener != null) {
            visibilityListener = listener;
        } else {
            visibilityListener = new VisibilityListener.DefaultVisibilityListener();
        }
        if (updateValue && emptyView != null) {
            visibilityListener.onVisibilityChanged(emptyView.getVisibility() == View.VISIBLE);
        }
    }

    public void setViewCacheSize(int size) {
        recyclerView.setItemViewCacheSize(size);
    }

    /**
     * Unbalanced resumes are clamped at zero. For example, suspend, suspend, resume leaves the
     * count at 1 and the flush returns early; a second resume reaches 0 and applies pendingItems.
     */
    @Override
    public void setUpdatesSuspended(boolean suspended) {
        if (suspended) {
            suspendCount++;
        } else {
            suspendCount--;
            if (suspendCount < 0) {
                suspendCount = 0;
            }
            flushPendingItems();
        }
    }

    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void removeItem(int index) {
        removeItemAt(index);
    }

    public void smoothScrollToPosition(int position) {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager()
                .smoothScrollToPosition(recyclerView, null, position);
        }
    }

    /**
     * Adjacent swaps keep the order of the items in between: moving 1 to 4 turns A B C D E into A
     * C D E B. Both items are read before swapping, so listeners receive the items that were
     * originally at the two positions. Both positions must hold VelderioListItem.
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Both casts throw ClassCastException unless both positions hold VelderioListItem, and
        // they run before the list is touched.
        VelderioListItem fromItem = (VelderioListItem) adapter.getItem(fromPosition);
        VelderioListItem toItem = (VelderioListItem) adapter.getItem(toPosition);

        // Shift the item one position at a time
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.getItems(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.getItems(), i, i - 1);
            }
        }

        adapter.moveItem(fromPosition, toPosition);

        // Listeners are called after the reorder but receive the items read before it, as the
        // moving and target data.
        for (ScrollableItemList.ItemPairListener l : dataChangeListeners) {
            l.onItemsChanged((BaseListItem) fromItem.getItem2(), (BaseListItem) toItem.getItem2());
        }
    }

    /**
     * Has no effect until setItemTouchCallback has created the helper.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    public void clearScrollState() {
        recyclerView.stopScroll();
    }

    /**
     * An item matches only when both its type and its id match; only the first match is replaced.
     * Unlike refreshItemAt, it notifies even while updates are suspended.
     */
    public <D extends BaseListItem> void updateItemData(@NonNull D newData) {
        for (int i = 0; i < adapter.getSize(); i++) {
            ClickableListItem item = adapter.getItem(i);
            if (item instanceof VelderioListItem) {
                VelderioListItem listItem = (VelderioListItem) item;
                if (listItem.getItem2().getType() == newData.getType() && listItem.getId().equals(newData.getId())) {
                    //noinspection unchecked
                    listItem.setItem(newData);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setItems(@NonNull List<ClickableListItem> items) {
        setItemsWithAnimation(items, CascadeMode.DEFAULT);
    }

    /**
     * Called off the main thread, it reposts itself and returns. While blocked, the list is only
     * stored. The later flush applies it through adapter.setItems, not replaceItems, so the
     * animator switch for CascadeMode.NONE is not used for deferred lists.
     */
    public void setItemsWithAnimation(@NonNull final List<ClickableListItem> items, @NonNull final CascadeMode cascadeMode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            recyclerView.post(() -> setItemsOnMain(items, cascadeMode));
        } else {
            if (isUpdateBlocked()) {
                pendingItems = items;
                return;
            }
            pendingItems = null;
            // Only CascadeMode.NONE sets force, which swaps the items without item animations.
            replaceItems(items, cascadeMode == CascadeMode.NONE);
            updateEmptyView();
        }
    }

    public void addItem(@NonNull ClickableListItem item) {
        adapter.setHeader(item);
    }

    @Override
    public ClickableListItem getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * Runs on the main thread outside a layout pass, otherwise reposts itself. While blocked,
     * shown items are transformed without notifications, and pendingItems gets the same change so
     * the queued list does not lose it when flushed.
     */
    public void updateItems(CollectionUtils.Transformer<BaseListItem, BaseListItem> transformer) {
        if (Looper.myLooper() == Looper.getMainLooper() && !recyclerView.isComputingLayout()) {
            boolean blocked = isUpdateBlocked();
            applyItemUpdates(adapter.getItems(), transformer, !blocked);
            if (blocked && pendingItems != null) {
                applyItemUpdates(pendingItems, transformer, false);
            }
        } else {
            recyclerView.post(() -> updateItemsOnMain(transformer));
        }
    }

    /**
     * Only VelderioListItem entries are transformed. A null result from the transformer leaves
     * that item unchanged, and notify controls whether each changed position is reported to the
     * adapter.
     */
    public final void applyItemUpdates(List<ClickableListItem> items, CollectionUtils.Transformer<BaseListItem, BaseListItem> transformer, boolean notify) {
        for (int i = 0; i < items.size(); i++) {
            ClickableListItem listItem = items.get(i);
            if (listItem instanceof VelderioListItem) {
                VelderioListItem item = (VelderioListItem) listItem;
                // The wrapped data is passed to the transformer as BaseListItem, and a non-null
                // result replaces it in place on the same row object.
                BaseListItem newListItem = transformer.apply((BaseListItem) item.getItem2());
                if (newListItem != null) {
                    item.setItem(newListItem);
                    if (notify) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * With force, the current animator is saved and removed so the swap does not animate, then
     * restored on the next layout change of the RecyclerView. The listener removes itself first,
     * so it restores the animator only once.
     */
    public final void replaceItems(@NonNull List<ClickableListItem> items, boolean force) {
        final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (force) {
            recyclerView.setItemAnimator(null);
        }
        adapter.setItems(items);
        if (force) {
            // Restore the animator once the new items have been laid out
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    recyclerView.removeOnLayoutChangeListener(this);
                    recyclerView.setItemAnimator(itemAnimator);
                }
            });
        }
        scheduleAttachCheck(recyclerView);
    }

    public void appendItem(@NonNull ClickableListItem item) {
        adapter.setFooter(item);
    }

    public synchronized void addTouchListener(@NonNull RecyclerView.OnItemTouchListener listener) {
        touchListeners.add(listener);
        recyclerView.addOnItemTouchListener(listener);
    }

    public void addScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addScrollCallback(@NonNull ScrollableItemList.ScrollListener callback) {
        ScrollCallbackAdapter callbackAdapter = new ScrollCallbackAdapter(callback);
        scrollCallbacks.add(callbackAdapter);
        recyclerView.addOnScrollListener(callbackAdapter);
    }

    public void addDataListener(@NonNull ScrollableItemList.ItemPairListener listener) {
        dataChangeListeners.add(listener);
    }

    public void setItemTouchCallback(ItemTouchHelper.Callback callback) {
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The listener is called only when visibility actually flips, so repeated calls with the same
     * state send no duplicate events.
     */
    public final void updateEmptyView() {
        if (emptyView != null) {
            if (adapter.isPlaceholderOnly()) {
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    visibilityListener.onVisibilityChanged(true);
                }
            } else if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * Skipped when the layout manager has scrolling disabled. Posting defers the check until after
     * the pending layout, when the view's attachment and size are settled.
     */
    public final void scheduleAttachCheck(final View view) {
        if (view == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof RecyclerImplLinearLayoutManager && !((RecyclerImplLinearLayoutManager) layoutManager).isScrollEnabled()) {
            return;
        }
        view.post(() -> dispatchViewAttached(view));
    }

    /**
     * Uses completely visible positions, unlike getVisibleItems, so a partly clipped top row is
     * not counted.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * The output array must hold at least two ints. With nothing laid out, it stores the reported
     * position and offset 0. Otherwise, a child with top 40 px and top margin 8 px gives an offset
     * of 32. The pair matches the arguments of scrollToPositionWithOffset.
     */
    public void getScrollPositionAndOffset(int[] output) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChild;
        int offset;
        if (position < 0 || (firstVisibleChild = layoutManager.findViewByPosition(position)) == null) {
            offset = 0;
        } else {
            offset = firstVisibleChild.getTop();
            if (firstVisibleChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                offset -= ((ViewGroup.MarginLayoutParams) firstVisibleChild.getLayoutParams()).topMargin;
            }
        }
        output[0] = position;
        output[1] = offset;
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * Unwraps nested ContextWrapper layers until one implements NavigationDrawerHost. It returns
     * null once it reaches a context that is not a wrapper.
     */
    public final NavigationDrawerHost findHostInContext(@NonNull Context context) {
        Context currentContext = context;
        while (currentContext instanceof ContextWrapper) {
            if (currentContext instanceof NavigationDrawerHost) {
                return (NavigationDrawerHost) currentContext;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }
        return null;
    }

    public MultiItemAdapter getDataAdapter() {
        return adapter.getAdapter();
    }

    /**
     * Compares the list item's own type, which can differ from the type of the data it wraps.
     */
    public ClickableListItem findItemByType(ItemType type) {
        return CollectionUtils.findFirst(adapter.getItems(), item -> item.getType() == type);
    }

    public int findIndex(@NonNull CollectionUtils.ItemPredicate<ClickableListItem> itemPredicate) {
        // An empty list gives rangeEnd -1, which the range check turns into -1.
        return findIndexInRange(itemPredicate, 0, getItemCount() - 1);
    }

    public int findIndexInRange(@NonNull CollectionUtils.ItemPredicate<ClickableListItem> itemPredicate, int rangeStart, int rangeEnd) {
        List<ClickableListItem> items = getItems();
        // Both ends are inclusive and must lie inside the list, so a range ending past the last
        // item returns -1 instead of being clipped.
        if (rangeStart >= items.size() || rangeStart < 0 || rangeEnd >= items.size() || rangeEnd < 0) {
            return -1;
        }
        if (rangeStart > rangeEnd) {
            return -1;
        }
        for (int i = rangeStart; i <= rangeEnd; i++) {
            ClickableListItem item = items.get(i);
            if (itemPredicate.test(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns RecyclerView scroll events into the simpler callback: only the idle state is passed
     * on, while every scroll delta is forwarded with both axes.
     */
    public static class ScrollCallbackAdapter extends RecyclerView.OnScrollListener {

        @NonNull
        public final ScrollableItemList.ScrollListener callback;

        public ScrollCallbackAdapter(@NonNull ScrollableItemList.ScrollListener callback) {
            this.callback = callback;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                callback.onScrollIdle();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            callback.onScrolled(dx, dy);
        }
    }

    // Halts a settling fling as soon as the user touches the list
    public static class ScrollStopTouchListener extends RecyclerView.SimpleOnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Acts only on a new touch-down while a fling is settling. Allowing parents to
            // intercept again and stopping the scroll lets the new gesture start from rest.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && view.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                view.requestDisallowInterceptTouchEvent(false);
                view.stopScroll();
            }
            // Returning false never claims the gesture, so taps and drags still reach the children
            // and the RecyclerView's own handling.
            return false;
        }
    }
}
