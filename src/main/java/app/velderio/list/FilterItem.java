/*
 * Binds racing filter choices onto an existing group of radio buttons, one per entry in the data's
 * filter map, and forwards a tap on any button to the data's callback with that button's filter.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.tabs.FilterView;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.data.NavigationFiltersListItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterItem extends VelderioListItem<NavigationFiltersListItemData, FilterItem.FilterViewHolder> {

    public FilterItem(NavigationFiltersListItemData data) {
        super(data);
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_FILTER_ITEM;
    }

    /**
     * Only the filter reaches the callback; the tapped view stays here.
     */
    public final void onFilterSelected(FilterView.Filter filter, View view) {
        getItem2().getCallback().onFilterSelected(filter);
    }

    @Override
    public void bindViewHolder(FilterViewHolder holder, int position, RecyclerView parent) {
        // Binding happens only when the map size equals the number of radio buttons; on any
        // mismatch the holder keeps whatever it showed before.
        if (getItem2().filters.size() == holder.filterGroup.getChildCount()) {
            // Keys are copied into a list so key i pairs with radio child i, in the map's own
            // iteration order.
            List<FilterView.Filter> keys = new ArrayList<>(getItem2().filters.keySet());
            for (int i = 0; i < getItem2().filters.size(); i++) {
                FilterView.Filter filter = keys.get(i);
                Boolean enabled = getItem2().filters.get(filter);
                // A filter mapped to null is shown disabled, as if mapped to false.
                if (enabled == null) {
                    enabled = Boolean.FALSE;
                }
                RadioButton radio = (RadioButton) holder.filterGroup.getChildAt(i);
                // Each lambda captures its own filter, so a recycled button reports the filter of
                // its latest bind.
                radio.setOnClickListener(view -> FilterItem.this.onFilterSelected(filter, view));
                radio.setText(filter.getDisplayName(VelderioClient.getInstance()));
                // Compared by reference, so only the very filter instance held as selectedFilter
                // is checked.
                radio.setChecked(filter == getItem2().selectedFilter);
                radio.setEnabled(enabled);
            }
        }
    }

    public static class FilterViewHolder extends BaseViewHolder {
        public RadioGroup filterGroup;

        public FilterViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            filterGroup = itemView.findViewById(ResourceIds3.racingFilterGroup);
        }
    }
}
