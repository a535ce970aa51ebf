/*
 * Shows a NoDataItem as a row with a title and a subtitle. The holder finds both text views once
 * when it is created, and each bind copies the data's title and subtitle into them. The row
 * reports the my-bets empty item type and adds no click handling of its own.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.NoDataItem;

public class EvtaVioEmptyItem extends VelderioListItem<NoDataItem, EvtaVioEmptyItem.EvtaVioEmptyViewHolder> {
    public EvtaVioEmptyItem(@NonNull NoDataItem item) {
        super(item);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BETS_EMPTY_ITEM;
    }

    @Override
    public void bindViewHolder(@NonNull EvtaVioEmptyViewHolder holder, int position, RecyclerView parent) {
        // Both texts are written on every bind, so a recycled holder keeps no text from an earlier
        // item.
        holder.title.setText(getItem().getTitle());
        holder.subtitle.setText(getItem().getSubtitle());
    }

    public static class EvtaVioEmptyViewHolder extends BaseViewHolder {

        public TextView title;
        public TextView subtitle;

        public EvtaVioEmptyViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            title = itemView.findViewById(ResourceIds3.evtaVioEmptyTitle);
            subtitle = itemView.findViewById(ResourceIds3.evtaVioEmptySubtitle);
        }
    }
}
