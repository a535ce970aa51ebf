/*
 * Shows the header row above forecast and tricast selections. Its header text is shown only when
 * the data is a tricast, and is collapsed otherwise.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.ListItemRaceCastHeader;

public class RaceCastHeaderItem extends VelderioListItem<ListItemRaceCastHeader, RaceCastHeaderItem.RaceCastHeaderHolder> {
    public RaceCastHeaderItem(ListItemRaceCastHeader item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_FORECAST_HEADER_ROW_ITEM;
    }

    @Override
    public void bindViewHolder(RaceCastHeaderHolder holder, int position, RecyclerView parent) {
        // GONE, not INVISIBLE, so the text takes no space on non-tricast headers.
        holder.headerText.setVisibility(getItem().isTricast() ? View.VISIBLE : View.GONE);
    }

    public static class RaceCastHeaderHolder extends BaseViewHolder {

        public final TextView headerText;

        public RaceCastHeaderHolder(View itemView, ItemType type) {
            super(itemView, type);
            headerText = itemView.findViewById(ResourceIds3.raceCastHeaderText);
        }

    }
}
