package app.jalvedor.scroll;

import android.util.LongSparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.velderio.list.BaseViewHolder;
import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.config.ConfigHolder;

/**
 * Adapter that works as a common controller of {@link ClickableListItem} with handling of itemView creation and binding
 */
public class MultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * While set, the header is kept as the last entry of items and the footer as the first.
     */
    public ClickableListItem headerItem;
    public ClickableListItem footerItem;
    public LongSparseArray<Object> payloadCache = new LongSparseArray<>();

    public List<ClickableListItem> items = new ArrayList<>();

    /**
     * @param recyclerView for configuration
     * @param hasStableId  if should request unique ids for each item in the list
     */
    public MultiItemAdapter(@NonNull RecyclerView recyclerView, boolean hasStableId) {
        this.recyclerView = recyclerView;
        setHasStableIds(hasStableId);
    }

    /**
     * Define an item that is appended to the end of the list
     *
     * @param item a header item
     */
    public void setHeaderItem(ClickableListItem item) {
        // This must run before the field changes, because it removes entries based on which of
        // header and footer are currently set.
        trimHeaderFooter();
        headerItem = item;

        submitItems(items);
    }

    /**
     * Define an item that is inserted at the start of the list
     *
     * @param item a footer item
     */
    public void setFooterItem(ClickableListItem item) {
        trimHeaderFooter();

        footerItem = item;
        submitItems(items);
    }

    /**
     * When {@link #setHasStableIds(boolean)} is true, define everyone's stable id
     */
    public final long stableIdOf(ClickableListItem item) {
        // The type ordinal goes in the upper 32 bits and the id hash in the lower. Example:
        // ordinal 3 and hash 5 give 0x0000000300000005.
        return (long) item.getType().ordinal() << 32 |
                ((item.getId() == null ?
                        item.hashCode() :
                        item.getId().hashCode()) & 0xFFFFFFFFL); //combine type ordinal and
        // id hash into a single long value
    }

    /**
     * looks up index for an item among the items having the same type, matched by id
     *
     * @param item to search for index in the list
     *
     * @return the index of item among the items of its type, or -1
     */
    public int indexOfType(ClickableListItem item) {
        // The index counts only items of the same type. Example: for [A1, B1, A2], A2 gives 1, not
        // 2.
        List<ClickableListItem> itemsCopy = new ArrayList<>(items);
        int index = -1;
        for (int i = 0; i < itemsCopy.size(); i++) {

            final ClickableListItem listItem = itemsCopy.get(i);
            if (listItem.getType() == item.getType()) {
                index++;
                if (Objects.equals(listItem.getId(), item.getId())) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Retrieve the item from position
     *
     * @param position in the list
     *
     * @return the item at the given position
     */
    public ClickableListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Retrieve the payload cached for the item
     *
     * @param item is used to define a unique id
     *
     * @return payload assigned to the given item
     */
    public Object getPayload(ClickableListItem item) {
        return payloadCache.get(stableIdOf((item)));
    }

    /**
     * Retrieve the list of this adapter
     */
    @NonNull
    public List<ClickableListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        final ClickableListItem item = getItem(position);
        // Falls back to the item's own hashCode when it has no id. The type is part of this
        // value.
        return stableIdOf(item);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder maps this ordinal back through ItemType.values(), so both sides
        // depend on the enum order.
        return getItem(position).getType().ordinal();
    }

    public boolean isPlaceholderOnly() {
        // Placeholder-only means empty, or holding exactly one SPACE item.
        return getItemCount() == 0 || (items.size() == 1 && items.get(0).getType() == ItemType.SPACE);
    }

    public void removeItemById(@NonNull String id) {
        // Nothing changes unless the header id contains the given id as a substring. After that
        // the header is cleared, and only the first item whose id equals it is removed.
        if (headerItem == null || !headerItem.getId().contains(id)) {
            return;
        }
        headerItem = null;
        for (Iterator<ClickableListItem> it = items.iterator(); it.hasNext(); ) {
            if (id.equals(it.next().getId())) {
                it.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * removes the footer from the start and the header from the end of the items before they are set again
     */
    public final void trimHeaderFooter() {
        // Removal is by position, not by identity, so the footer must be at index 0 and the header
        // last. With one item and both set, only that one item is removed.
        if (footerItem != null && !items.isEmpty()) {
            items.remove(0);
        }
        if (headerItem != null && !items.isEmpty()) {
            items.remove(items.size() - 1);
        }
    }

    /**
     * Replaces all the items with the new list of items.
     *
     * @param newItems list to replace with
     */
    public void submitItems(List<ClickableListItem> newItems) {
        // contains uses equals, so a footer already in the list is not added twice. Copies are
        // made before inserting.
        if (footerItem != null && !newItems.contains(footerItem)) {
            final List<ClickableListItem> listWithFooter = new ArrayList<>(newItems);
            listWithFooter.add(0, footerItem);
            newItems = listWithFooter;
        }
        if (headerItem != null && !newItems.contains(headerItem)) {
            final List<ClickableListItem> listWithHeader = new ArrayList<>(newItems);
            listWithHeader.add(headerItem);
            newItems = listWithHeader;
        }
        // An empty list skips payload caching and theme preparation but still replaces items.
        if (!newItems.isEmpty()) {
            cachePayloads(newItems);
            if (recyclerView.getLayoutManager().isAttachedToWindow()) {
                ConfigHolder.getTheme().setItems(newItems);
            }
        }

        // When no header or footer was added, the caller's own list becomes items, and later trims
        // modify it.
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Only the first payload stored for each stable id is kept. A null payload is looked up again
     * on the next submit.
     */
    public final void cachePayloads(List<ClickableListItem> newItems) {
        for (ClickableListItem item : newItems) {
            final long stableId = stableIdOf(item);
            if (payloadCache.get(stableId) == null) {
                final Object payload = item.getPayload();
                payloadCache.put(stableId, payload);
            }
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemType.values()[viewType].createViewHolder(recyclerView.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ClickableListItem item = getItem(position);
        // Sticky items bind from the cached payload rather than the current one. Other items bind
        // themselves.
        if (item.isSticky()) {
            final long stableId = stableIdOf(item);
            item.bindPayload(holder, payloadCache.get(stableId), position, recyclerView);
        } else {
            item.bindViewHolder(holder, position, recyclerView);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Every holder is cast to BaseViewHolder. Any other holder type throws ClassCastException
        // here and in the lifecycle callbacks below.
        return ((BaseViewHolder) holder).onFailedToRecycle();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).onRecycled();
    }
}
