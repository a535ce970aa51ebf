/*
 * Screen contract the league filter presenters use to show the filter entries, refresh them and
 * accept a filter listener.
 */
package velnedex.corp.velderio.core.in_play;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

public interface LeagueFilterView extends NavigableEntry
{
    void showFilters(List<LeagueFilterPresenter.LeagueFilter> filters);

    void setFilterListener(LeagueFilterPresenter.LeagueFilterListener listener);

    void refreshFilterView();
}
