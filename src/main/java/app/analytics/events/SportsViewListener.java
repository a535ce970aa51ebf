package app.analytics.events;

import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;

public interface SportsViewListener {

    /**
     * _Checked gives the new state of the filter for the given lobby tab.
     */
    void onFilterChanged(final LobbyTab _LobbyTab,final boolean _Checked);

    void onSportSelected(final SportsLobbyView _SportsLobbyView);

    void onSportDeselected(final SportsLobbyView _SportsLobbyView);

    void onEventOpened(final NavigationEntry _NavigationEntry);

    void onEventClosed(final NavigationEntry _NavigationEntry);

    /**
     * One call receives both a navigation view and an animal-racing view.
     */
    void onMarketUpdated(
            final SingleEventNavigationView _SingleEventNavigationView,
            final AnimalRacingSingleEventView _AnimalRacingSingleEventView);

    void onEventRefreshed(final NavigationEntry _NavigationEntry);
}
