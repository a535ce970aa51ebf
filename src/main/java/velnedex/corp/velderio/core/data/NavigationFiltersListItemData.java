/*
 * Row showing a set of navigation filters, each mapped to a Boolean, with the currently selected
 * filter and a callback for selections. The callback is held strongly and is null until set.
 */
package velnedex.corp.velderio.core.data;

import app.tabs.FilterView.Filter;

import java.util.Map;

public class NavigationFiltersListItemData extends BaseListItem
{

    public interface FilterCallback
    {
        void onFilterSelected(Filter filter);
    }

    public final Map<? extends Filter, Boolean> filters;
    public final Filter selectedFilter;
    private FilterCallback mCallback;

    public NavigationFiltersListItemData(String id, Map<? extends Filter,
            Boolean> filters, Filter selectedFilter)
    {
        super(id);

        this.filters = filters;
        this.selectedFilter = selectedFilter;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.NAVIGATION_FILTERS;
    }

    public FilterCallback getCallback()
    {
        return mCallback;
    }

    /**
     * Replaces any earlier callback and returns this, so it can be chained after the constructor.
     */
    public NavigationFiltersListItemData setCallback(FilterCallback callback)
    {
        mCallback = callback;
        return this;
    }
}
