/*
 * Hosts an inner RecyclerView, reached through a RecyclerController, as one item of an outer list
 * and fills it with a fixed list of child items. Each nested subclass only chooses the ItemType.
 * Binding replaces the inner items, then either jumps to the start once when resetScroll is set or
 * restores the saved ScrollState position. That restore happens only while the inner list shows
 * nothing yet. The weakly held ScrollState and an optional scroll listener are added to the
 * controller when the item view attaches and removed when it detaches.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.RecyclerController;

import velnedex.corp.velderio.core.CascadeMode;

import state.ScrollState;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * getType is left to subclasses; id, items and scroll state come from the constructor.
 */
public abstract class RecyclerWidgetItem implements ClickableListItem<RecyclerWidgetItem.WidgetViewHolder> {
    public final String widgetId;
    public final List<ClickableListItem> items;
    /**
     * Held weakly so this item does not keep the state alive; once it is collected, restoring and
     * listener registration are skipped.
     */
    public WeakReference<ScrollState> scrollPositionRef;
    /**
     * Null unless a ScrollStateListener was passed, in which case it forwards scroll-state changes
     * to it.
     */
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * One-shot: the next bindView scrolls to the start and clears it.
     */
    public boolean resetScroll;

    public interface ScrollStateListener {
        void onIdleChanged(boolean idle);
    }

    public static class WidgetViewHolder extends BaseViewHolder {
        public RecyclerController controller;

        /**
         * The controller's own RecyclerView becomes the holder's item view.
         */
        public WidgetViewHolder(RecyclerController controller, ItemType type) {
            this(controller.getRecyclerViewInstance(), controller, type);
        }

        public WidgetViewHolder(View itemView, RecyclerController controller, ItemType type) {
            super(itemView, type);
            this.controller = controller;
            // Every new holder starts at position 0; any saved position is applied later in
            // bindView.
            controller.scrollToPosition(0);
        }
    }

    public RecyclerWidgetItem(String id, List<ClickableListItem> items, ScrollState scrollState) {
        this(id, items, scrollState, null);
    }

    public RecyclerWidgetItem(String id, List<ClickableListItem> items, ScrollState scrollState, ScrollStateListener listener) {
        widgetId = id;
        this.items = items;
        if (scrollState != null) {
            scrollPositionRef = new WeakReference<>(scrollState);
        }
        if (listener != null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reports true only for SCROLL_STATE_DRAGGING; IDLE and SETTLING both report
                    // false.
                    listener.onIdleChanged(newState == RecyclerView.SCROLL_STATE_DRAGGING);
                }
            };
        }
    }

    /**
     * Position and the outer RecyclerView are unused; binding needs only the item view and the
     * controller.
     */
    public void bindViewHolder(WidgetViewHolder holder, int position, RecyclerView recyclerView) {
        bindView(holder.itemView, holder.controller);
    }

    public void bindView(View itemView, RecyclerController controller) {
        controller.setItemsWithAnimation(items, CascadeMode.NONE);
        // A set reset flag wins over the saved state, scrolling to item 0 with offset 0, and is
        // cleared so only one bind resets.
        if (resetScroll) {
            controller.scrollToPositionWithOffset(0, 0);
            resetScroll = false;
        } else {
            if (scrollPositionRef != null && scrollPositionRef.get() != null) {
                // A negative first visible position means no item is laid out yet. Only then are
                // the saved position and offset applied, so a list already on screen keeps its
                // place.
                if (controller.getLayoutManager().findFirstVisibleItemPosition() < 0) {
                    controller.scrollToPositionWithOffset(scrollPositionRef.get().getPosition(), scrollPositionRef.get().getOffset());
                }
            }
        }
        // Scroll listeners are only registered while the widget is attached
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // This runs on an attach event, so a view already attached when bindView runs gets its
            // listeners only on its next attach.
            @Override
            public void onViewAttachedToWindow(View view) {
                if (scrollPositionRef != null && scrollPositionRef.get() != null) {
                    controller.addScrollListener(scrollPositionRef.get());
                }
                if (scrollListener != null) {
                    controller.addScrollListener(scrollListener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // The listener removes itself, so each bindView's registration covers at most one
                // attach and detach; a later bind adds a fresh one.
                view.removeOnAttachStateChangeListener(this);
                if (scrollPositionRef != null && scrollPositionRef.get() != null) {
                    controller.removeScrollListener(scrollPositionRef.get());
                }
                if (scrollListener != null) {
                    controller.removeScrollListener(scrollListener);
                }
            }
        });
    }

    /**
     * Set before the next bind to start the inner list at its first item.
     */
    public void setResetScroll(boolean resetScroll) {
        this.resetScroll = resetScroll;
    }

    @Override
    public String getId() {
        return this.widgetId;
    }

    /**
     * Each nested widget below differs only in the ItemType it reports.
     */
    public static class LobbyMarqueeWidget extends RecyclerWidgetItem {
        public LobbyMarqueeWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_MARQUEE_EVENTS;
        }
    }

    public static class NextOffWidget extends RecyclerWidgetItem {
        public NextOffWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_NEXT_OFF;
        }
    }

    public static class SevHorizontalMarketsWidget extends RecyclerWidgetItem {
        public SevHorizontalMarketsWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_SEV_HORIZONTAL_MARKETS;
        }
    }

    public static class BetBuilderAccaWidget extends RecyclerWidgetItem {
        public BetBuilderAccaWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_BET_BUILDER_ACCA_WIDGET;
        }
    }

    /**
     * The only subclass that takes a ScrollStateListener, so only its instances can get a
     * scrollListener.
     */
    public static class SpecialsHorizontalWidget extends RecyclerWidgetItem {
        public SpecialsHorizontalWidget(String id, List<ClickableListItem> items, ScrollState scrollState, ScrollStateListener listener) {
            super(id, items, scrollState, listener);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_SPECIALS_HORIZONTAL_WIDGET;
        }
    }

    public static class LobbyInplayWidget extends RecyclerWidgetItem {
        public LobbyInplayWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_INPLAY_EVENTS;
        }
    }

    public static class SevPopularSelectionWidget extends RecyclerWidgetItem {
        public SevPopularSelectionWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_SEV_POPULAR_SELECTION;
        }
    }

    public static class LobbyPopularSelectionWidget extends RecyclerWidgetItem {
        public LobbyPopularSelectionWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_POPULAR_SELECTION;
        }
    }

    public static class PriceBoostWidget extends RecyclerWidgetItem {
        public PriceBoostWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_PRICE_BOOST_NEW_WIDGET;
        }
    }

    public static class LobbyFootballTopEventsWidget extends RecyclerWidgetItem {
        public LobbyFootballTopEventsWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_FOOTBALL_TOP_EVENTS;
        }
    }

    public static class LobbyTopEventsWidget extends RecyclerWidgetItem {
        public LobbyTopEventsWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_TOP_EVENTS;
        }
    }

    public static class LobbySportsWidget extends RecyclerWidgetItem {
        public LobbySportsWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_SPORTS;
        }
    }

    public static class LobbyCasinoWidget extends RecyclerWidgetItem {
        public LobbyCasinoWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_CASINO_WIDGET_ITEMS;
        }
    }

    /**
     * Like the others except SpecialsHorizontalWidget, it passes no listener, so scrollListener
     * stays null.
     */
    public static class LobbyJackpotWidget extends RecyclerWidgetItem {
        public LobbyJackpotWidget(String id, List<ClickableListItem> items, ScrollState scrollState) {
            super(id, items, scrollState);
        }

        @Override
        public ItemType getType() {
            return ItemType.RECYCLER_LOBBY_JACKPOT_WIDGET_ITEMS;
        }
    }
}
