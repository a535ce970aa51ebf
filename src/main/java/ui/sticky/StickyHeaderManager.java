/*
 * Draws pinned copies of sticky list rows in a LinearLayout placed over a RecyclerView.
 * rebuildStickyList records the adapter position of every sticky item, computeVisibleStickyItems
 * picks those at or above the last visible row, and updateHeaders creates, positions, shows and
 * removes header views for that selection. Headers are grouped into one FrameLayout per label id,
 * with each header holder kept in headerHolders by item id. attach hooks up scrolling and adapter
 * changes, and no header appears until rebuildStickyList has filled stickyPairs.
 */
package ui.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.CollectionUtils;

import app.jalvedor.scroll.MultiItemAdapter;

import app.velderio.list.BaseViewHolder;
import app.velderio.list.ClickableListItem;

import velnedex.corp.velderio.client.ResourceIds3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class StickyHeaderManager {
    /**
     * Stops attach from registering twice, and decides in detach whether the adapter observer is
     * unregistered.
     */
    public boolean attached;
    /**
     * Maps a label id to its FrameLayout; containers are added to the overlay in order of first
     * use.
     */
    public final Map<String, ViewGroup> containerViews = new HashMap<>();
    /**
     * Maps an item id to the header holder currently shown; each holder's view carries its item as
     * a tag so the removal pass can find its container.
     */
    public Map<String, BaseViewHolder> headerHolders = new HashMap<>();
    /**
     * Every sticky adapter item with its position, in ascending position order.
     */
    public final List<Pair<StickyItem, Integer>> stickyPairs = new ArrayList<>();
    /**
     * The part of stickyPairs at or before the last visible position, recomputed on each scroll.
     */
    public final List<StickyItem> stickyItems = new ArrayList<>();

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Recomputes the selection before drawing, because updateHeaders reads stickyItems.
            computeVisibleStickyItems();
            updateHeaders();
        }
    };

    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Posting defers the rebuild until after the pending layout pass, so positions and
            // visible rows match the changed data; only this full-change callback is overridden,
            // so range notifications alone do not trigger a rebuild.
            recyclerView.post(() -> rebuildStickyList());
        }
    };

    public final LinearLayout container;
    public final RecyclerView recyclerView;

    public StickyHeaderManager(LinearLayout container, RecyclerView recyclerView) {
        this.container = container;
        this.recyclerView = recyclerView;
    }

    public void attach() {
        if (attached) {
            return;
        }

        recyclerView.addOnScrollListener(scrollListener);
        // The observer is registered only if an adapter is already set; an adapter set later is
        // not observed.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
        }

        // Draws from whatever stickyItems holds, which is empty on a first attach.
        updateHeaders();

        attached = true;
    }

    public final void clearHeaders() {
        container.removeAllViews();
        containerViews.clear();
        headerHolders.clear();
    }

    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
        // Unregistering only while attached avoids removing an observer that was never added.
        if (recyclerView.getAdapter() != null && attached) {
            recyclerView.getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        attached = false;
        clearHeaders();
    }

    public final ViewGroup getOrCreateContainer(StickyItem stickyItem) {
        // Creates one container per label id on first request; items that keep the default label
        // all get the same label, so they share one container.
        return CollectionUtils.getOrCompute(containerViews, stickyItem.getLabelId(), this::createContainer);
    }

    public final BaseViewHolder createHolder(StickyItem stickyItem, ViewGroup parent) {
        // Every sticky item must also be a ClickableListItem and the adapter a MultiItemAdapter,
        // otherwise these casts throw ClassCastException.
        ClickableListItem item = (ClickableListItem) stickyItem;
        BaseViewHolder viewHolder = (BaseViewHolder) item.getType().createViewHolder(parent.getContext(), parent);
        stickyItem.bindWithData(viewHolder, ((MultiItemAdapter) recyclerView.getAdapter()).getPayload(item));
        return viewHolder;
    }

    public final ViewGroup createContainer(String labelId) {
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        container.addView(frameLayout);

        // A new container has no layout position yet, so its getTop is 0; the posted update
        // recomputes the offsets once it has been laid out.
        container.post(() -> updateHeaders());
        return frameLayout;
    }

    public final void updateHeaders() {
        // Difference between the overlay's and the list's vertical translation, subtracted so that
        // row tops are measured in the overlay's frame.
        float yOffset = container.getTranslationY() - recyclerView.getTranslationY();

        // If there are no sticky items left, remove all header views
        if (stickyItems.isEmpty() && !headerHolders.isEmpty()) {
            clearHeaders();
            return;
        }

        // Remove all no longer visible items
        Iterator<Map.Entry<String, BaseViewHolder>> iterator = headerHolders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseViewHolder> entry = iterator.next();
            // The lookup is by id, so a new item object with the same id keeps its existing
            // holder.
            if (CollectionUtils.findFirst(stickyItems, it -> it.getId().equals(entry.getKey())) == null) {
                getOrCreateContainer((StickyItem) entry.getValue().itemView.getTag(ResourceIds3.stickyItemTag))
                        .removeView(entry.getValue().itemView);
                iterator.remove();
            }
        }

        Map<String, Integer> countMap = new HashMap<>();

        for (int index = 0; index < stickyItems.size(); index++) {
            StickyItem item = stickyItems.get(index);

            // keep count for each label
            String labelId = item.getLabelId();
            countMap.put(labelId, countMap.containsKey(labelId) ? countMap.get(labelId) + 1 : 0);

            // view handling and updating
            BaseViewHolder viewHolder = headerHolders.get(item.getId());
            // New holders are created only for ids not yet shown; existing ones are reused and
            // repositioned.
            if (viewHolder == null) {
                ViewGroup itemContainer = getOrCreateContainer(item);
                viewHolder = createHolder(item, itemContainer);
                // The tag lets the removal pass above find this item's container later.
                viewHolder.itemView.setTag(ResourceIds3.stickyItemTag, item);
                headerHolders.put(item.getId(), viewHolder);
                itemContainer.addView(viewHolder.itemView);
            }

            Pair<StickyItem, Integer> actPair = CollectionUtils.findFirst(stickyPairs, pair -> pair.getFirst().getId().equals(item.getId()));
            View headerRoot;
            if (actPair == null) {
                headerRoot = null;
            } else {
                // findViewByPosition gives null when the row is not laid out, for example after it
                // has scrolled past the top.
                headerRoot = recyclerView.getLayoutManager().findViewByPosition(actPair.getSecond());
            }
            // Pushes the header down to its row while the row sits below the container, and
            // otherwise pins it at 0. For example, row top 120, yOffset 0 and container top 40
            // give 80; once the row's top goes negative it clamps to 0, giving max(0, 0 - 40) = 0.
            float offset = Math.max(0.0F, (headerRoot != null ? Math.max(headerRoot.getTop(), 0) - yOffset : 0.0F) - getOrCreateContainer(item).getTop());

            viewHolder.itemView.setTranslationY(offset);

            // with a single container, show the header only while it is not offset
            if (container.getChildCount() < 2) {
                if (headerRoot != null) {
                    headerRoot.getHeight();
                }
                if (offset == 0.0F) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            } else {
                // With two or more containers, each label has its own FrameLayout, so every header
                // stays visible while it is shifted.
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }

            // bind viewHolder
            item.bind(headerHolders.get(item.getId()));
        }
    }

    public final void rebuildStickyList() {
        // build initial sticky pair list
        stickyPairs.clear();

        // Requires a MultiItemAdapter; scanning in position order keeps stickyPairs ascending,
        // which the early break in computeVisibleStickyItems depends on.
        MultiItemAdapter adapter = (MultiItemAdapter) recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ClickableListItem item = adapter.getItem(i);
            // With the default isSticky, every StickyItem qualifies.
            if (item instanceof StickyItem && ((StickyItem) item).isSticky()) {
                stickyPairs.add(new Pair<>((StickyItem) item, Integer.valueOf(i)));
            }
        }

        computeVisibleStickyItems();

        // update only the currently relevant views
        for (StickyItem stickyItem : stickyItems) {
            // Only holders already shown are rebound here with fresh payloads; new ones are
            // created and bound in updateHeaders through createHolder.
            BaseViewHolder viewHolder = headerHolders.get(stickyItem.getId());
            if (viewHolder != null) {
                stickyItem.bindWithData(viewHolder, adapter.getPayload((ClickableListItem) stickyItem));
            }
        }

        updateHeaders();
    }

    public final void computeVisibleStickyItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        stickyItems.clear();

        List<StickyItem> addedAlways = new ArrayList<>();
        List<StickyItem> addedLoaded = new ArrayList<>();

        // Both positions are -1 when nothing is laid out, so the first pair ends the loop and
        // stickyItems stays empty.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        for (Pair<StickyItem, Integer> pair : stickyPairs) {
            // break here so we don't have to check the rest
            if (pair.getSecond().intValue() > lastVisible) {
                // Example: sticky rows at 0, 5 and 12 with rows 3 to 8 visible put 0 in
                // addedAlways and 5 in addedLoaded, and the loop stops at 12.
                break;
            }
            if (pair.getSecond().intValue() < firstVisible) {
                addedAlways.add(pair.getFirst());
                continue;
            }
            addedLoaded.add(pair.getFirst());
        }

        // Copy complete lists into the final list
        stickyItems.addAll(addedAlways);
        // Because the pairs are ascending, the combined list is also in ascending position order.
        stickyItems.addAll(addedLoaded);
    }

}
