package app.jalvedor.scroll;

import androidx.annotation.NonNull;

import java.util.List;

import app.velderio.list.ClickableListItem;

/**
 * Reusable implementation of facade for reducing code duplication in ViewModel layer when interacting with
 * various adapters that hide implementation details
 */
public class AdapterFacade {
    @NonNull
    public final MultiItemAdapter adapter;

    public AdapterFacade(@NonNull MultiItemAdapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    public MultiItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the existing header (if assigned) and redefines the new header in the adapter.
     *
     * @param item to be used as the header of this list
     */
    public void setHeader(ClickableListItem item) {
        // The header ends up as the last item of the list.
        adapter.setHeaderItem(item);
    }

    /**
     * Replaces the existing footer (if assigned) and redefines the new footer in the adapter.
     *
     * @param item to be used as the footer of this list
     */
    public void setFooter(ClickableListItem item) {
        // The footer ends up as the first item of the list.
        adapter.setFooterItem(item);
    }

    /**
     * Method to retrieve item by its position in your list
     *
     * @param position index of item in the adapter's items list
     *
     * @return {@link ClickableListItem} from the given index
     */
    public ClickableListItem getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * Retrieve the size of items assigned to this adapter.
     *
     * @return size of items
     */
    public int getSize() {
        return adapter.getItemCount();
    }

    /**
     * Retrieve the items assigned to this adapter.
     */
    public List<ClickableListItem> getItems() {
        // This is the adapter's live list, not a copy.
        return adapter.getItems();
    }

    /**
     * @return true if only contains SPACE items or is 0 length of items list
     */
    public boolean isPlaceholderOnly() {
        return adapter.isPlaceholderOnly();
    }

    /**
     * notify adapter that data has been changed and thus UI needs redrawing
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Notify adapter that the item at a certain position has changed.
     *
     * @param position index of an item in the list
     */
    public void notifyItemChanged(int position) {
        // This only notifies and does not change the items list, so the list must already reflect
        // the change at this position.
        adapter.notifyItemChanged(position);
    }

    /**
     * Notify adapter that an item moved from certain position to a new position.
     *
     * @param fromPosition initial position of the item
     * @param toPosition   new position of the item
     */
    public void moveItem(int fromPosition, int toPosition) {
        // This is a notification only, so the items must already have been moved in the list.
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Notify adapter that the item at certain position was removed.
     *
     * @param position In the list of items
     */
    public void removeItemAt(int position) {
        // This is a notification only, so the item must already be gone from the list, otherwise
        // the counts disagree.
        adapter.notifyItemRemoved(position);
    }

    /**
     * Notify adapter that the item at certain position was removed; the given items are not used.
     *
     * @param position In the list of items
     */
    public void replaceItemAt(int position, List<ClickableListItem> newItems) {
        removeItemAt(position);
    }

    /**
     * Replaces all the items of the adapter.
     *
     * @param items to assign to this adapter
     */
    public void setItems(List<ClickableListItem> items) {
        // The header and footer are added again if the given list does not contain them.
        adapter.submitItems(items);
    }
}
