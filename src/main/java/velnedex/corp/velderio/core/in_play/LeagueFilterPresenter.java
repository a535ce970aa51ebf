/*
 * Holds the league filter entries for one filter screen and lets the user check, clear or select
 * them, changing the entries in place. The list given to the constructor is the same object that
 * is edited. Going back, or applying a selection that passes hasSelectionChanged, reports the
 * checked league ids to the listener set through setListener. When every entry is checked it
 * reports null instead of a list.
 */
package velnedex.corp.velderio.core.in_play;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeagueFilterPresenter extends BasePresenter<LeagueFilterView>
{
    private final List<LeagueFilter> mFilters;
    private LeagueFilterListener mListener;

    public LeagueFilterPresenter(ClientContext clientContext, List<LeagueFilter> inputFilters)
    {
        super(clientContext);
        mFilters = inputFilters;
    }

    @Override
    public void onBackPressed(LeagueFilterView view)
    {
        super.onBackPressed(view);
        // Notifies on every back press, even when no entry is checked, in which case an empty list
        // is sent.
        notifyListener();
    }

    public final void notifyListener()
    {
        if (mListener != null)
        {
            mListener.onFiltersChanged(getCheckedIds());
        }
    }

    public void setListener(LeagueFilterListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onViewBound(LeagueFilterView view)
    {
        super.onViewBound(view);
        view.showFilters(mFilters);
    }

    public final void pushFiltersToView(LeagueFilterView view)
    {
        view.showFilters(mFilters);
    }

    public void applyFilterSelection()
    {
        if (hasSelectionChanged())
        {
            notifyListener();
            // The listener is notified before the view action is posted.
            postViewLockedAction(ScreenHost::isVisible2);
        }
    }

    public void setFilterChecked(int index, boolean isChecked)
    {
        // The index must be within the list; List.get throws otherwise. Setting the state an entry
        // already has does nothing.
        final LeagueFilter filter = mFilters.get(index);

        if (filter.isChecked == isChecked)
        {
           return;
        }

        filter.isChecked = isChecked;

        postViewLockedAction(LeagueFilterView::refreshFilterView);
    }

    public void clearAllFilters()
    {
        for (LeagueFilter leagueFilter : mFilters)
        {
            leagueFilter.isChecked = false;
        }

        postViewLockedAction(this::pushFiltersToView);
    }

    public void selectAllFilters()
    {
        for (LeagueFilter leagueFilter : mFilters)
        {
            leagueFilter.isChecked = true;
        }

        // Shows the same list as pushFiltersToView, now with every entry checked.
        postViewLockedAction(this::pushAllFiltersToView);
    }

    public final List<String> getCheckedIds()
    {
        final List<String> checkedIds = new ArrayList<>();

        for (LeagueFilter f : mFilters)
        {
            if (f.isChecked)
            {
                checkedIds.add(f.id);
            }
        }

        // Returns null when every entry is checked, including for an empty list. For 3 entries
        // with 2 checked, it returns those 2 ids.
        return checkedIds.size() != mFilters.size() ? checkedIds : null;
    }

    public final void pushAllFiltersToView(LeagueFilterView view)
    {
        view.showFilters(mFilters);
    }

    public boolean areAllChecked()
    {
        for (LeagueFilter filter : mFilters)
        {
            if (!filter.isChecked)
            {
                return false;
            }
        }
        // An empty list counts as all checked.
        return true;
    }

    public final boolean hasSelectionChanged()
    {
        final List<String> checkedFilters = getCheckedIds();
        // False only when no entry is checked and the list is not empty, so applying with nothing
        // selected does nothing.
        return checkedFilters == null || !checkedFilters.isEmpty();
    }

    public interface LeagueFilterListener
    {
        void onFiltersChanged(List<String> newFilters);
    }

    // SINGLE LEAGUE FILTER
    public static class LeagueFilter implements Serializable
    {
        public final String id;
        public final String name;
        /**
         * Changed in place by the presenter; it is the only field that can change.
         */
        public boolean isChecked;

        public LeagueFilter(String id, String name, boolean isChecked)
        {
            this.id = id;
            this.name = name;
            this.isChecked = isChecked;
        }
    }
}
