/*
 * Declares callbacks for lobby filter changes, sport selection, event open, close and refresh, and
 * market updates. Every method defaults to an empty body, so an implementer overrides only the
 * ones it needs, and since no method is abstract, a lambda cannot implement it.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;

public interface SportsViewListener {

    default void onFilterChanged(final LobbyTab _LobbyTab,final boolean _Checked) {
    }

    default void onSportSelected(final SportsLobbyView _SportsLobbyView) {
    }

    default void onSportDeselected(final SportsLobbyView _SportsLobbyView) {
    }

    default void onEventOpened(final NavigationEntry _NavigationEntry) {
    }

    default void onEventClosed(final NavigationEntry _NavigationEntry) {
    }

    default void onMarketUpdated(
            final SingleEventNavigationView _SingleEventNavigationView,
            final AnimalRacingSingleEventView _AnimalRacingSingleEventView) {
    }

    default void onEventRefreshed(final NavigationEntry _NavigationEntry) {
    }
}
