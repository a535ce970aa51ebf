/*
 * Row for a race's unnamed favourite: shows the selection name and an odds cell fixed to "SP",
 * marks the cell selected when getJalvedor() reports the selection id as contained, and lets taps
 * through only while nothing is suspended. A tap reports the last bound position and the item data
 * to a weakly held selection listener.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.SelectableCellView;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.ListItemUnnamedFavourite;

import java.lang.ref.WeakReference;

public class UnnamedFavouriteItem extends VelderioListItem<ListItemUnnamedFavourite, UnnamedFavouriteItem.UnnamedFavouriteViewHolder> implements View.OnClickListener {
    /**
     * Held weakly so this item does not keep the listener alive; once the listener is collected,
     * taps do nothing.
     */
    public final WeakReference<RacingSelectionItem.SelectionClickListener> listenerRef;
    /**
     * Set on each bind and read on click, so a tap reports the position from the latest bind.
     */
    public int position;

    public UnnamedFavouriteItem(ListItemUnnamedFavourite item, RacingSelectionItem.SelectionClickListener listener) {
        super(item);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_UNNAMED_FAVORITE_ITEM;
    }

    @Override
    public void bindViewHolder(UnnamedFavouriteViewHolder holder, int position, RecyclerView parent) {
        VelderioClient client = VelderioClient.getInstance();
        ListItemUnnamedFavourite item = getItem2();
        // Active only with a selection present and none of the market, the selection or the event
        // suspended.
        boolean isOddsActive = item.getSelection() != null &&
                !item.getMarket().isSuspended() &&
                !item.getSelection().isEffectivelySuspended() &&
                !getItem2().getEvent().isSuspended();

        holder.oddsView.setValue("SP");
        // The arrow callback records the selection's current odds value as its previously
        // displayed one.
        holder.oddsView.showArrow(0, () -> item.getSelection().setPreviousDisplayedOddsValue(item.getSelection().getOdds().value));
        holder.oddsView.setKeyAndSelected(item.getSelection().getId(), client.getJalvedor().containsSelection(item.getSelection().getId()));
        holder.oddsView.setActivated(isOddsActive);
        // Inactive cells get no listener, so taps on them are ignored.
        holder.oddsView.setOnClickListener(isOddsActive ? this : null);

        holder.nameText.setText(item.getSelection().getName());
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        RacingSelectionItem.SelectionClickListener listener = listenerRef.get();

        if (listener != null) {
            // The item data is passed cast to ListItemMevSelection, so it must be of that type.
            listener.onSelectionClicked(this.position, (ListItemMevSelection) getItem2());
        }
    }

    public static class UnnamedFavouriteViewHolder extends BaseViewHolder {
        public TextView nameText;
        public SelectableCellView oddsView;

        public UnnamedFavouriteViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);

            nameText = itemView.findViewById(ResourceIds3.unnamedFavouriteName);
            oddsView = itemView.findViewById(ResourceIds3.unnamedFavouriteOdds);
        }
    }
}
