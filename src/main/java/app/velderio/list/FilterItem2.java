/*
 * Binds a FilterListItem onto a row that holds a ListFilterViewContainer, copying the filter name,
 * the expand-arrow flag and the callback on every bind. The holder looks the container up once
 * when it is constructed. The static accessor only returns that cached field.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.ListFilterViewContainer;
import velnedex.corp.velderio.core.data.FilterListItem;

public class FilterItem2 extends VelderioListItem<FilterListItem, FilterItem2.FilterViewHolder> {

    public FilterItem2(FilterListItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.FILTER;
    }

    @Override
    public void bindViewHolder(FilterViewHolder holder, int position, RecyclerView parent) {
        // All three setters run on each bind, so a recycled container never keeps the previous
        // item's name, arrow state or callback.
        FilterViewHolder.getFilterView(holder).setMarketFilterText(getItem().getFilterName());
        FilterViewHolder.getFilterView(holder).setExpandArrowVisibility(getItem().isShowExpandIcon());
        FilterViewHolder.getFilterView(holder).setCallback(getItem().getCallback());
    }

    public static class FilterViewHolder extends BaseViewHolder {

        public final ListFilterViewContainer filterView;

        public FilterViewHolder(View itemView, ItemType viewType) {
            super(itemView, viewType);
            // This lookup happens once per holder. A layout without listFilterContainer leaves
            // filterView null, and bindViewHolder then throws a NullPointerException.
            filterView = itemView.findViewById(ResourceIds3.listFilterContainer);
        }

        public static ListFilterViewContainer getFilterView(FilterViewHolder holder) {
            return holder.filterView;
        }
    }
}
