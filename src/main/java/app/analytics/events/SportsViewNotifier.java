/*
 * Offers two families of static helpers, dispatch* and on*, each keyed by parameter types to one
 * SportsViewListener callback; every SportsViewListener method has one helper in each family. All
 * bodies are empty, so both names for a callback behave the same and neither calls the listener.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;

// Default no-op implementations of the SportsViewListener callbacks.
public final class SportsViewNotifier {
    /**
     * Has the same types and order as onFilterChanged below; the boolean is named _Checked, as on
     * the listener.
     */
    public static void dispatchFilterChanged(
            final SportsViewListener _SportsViewListener,
            final LobbyTab _LobbyTab,
            final boolean _Checked) {
    }

    public static void dispatchSportSelected(
            final SportsViewListener _SportsViewListener,
            final SportsLobbyView _SportsLobbyView) {
    }

    public static void dispatchSportDeselected(
            final SportsViewListener _SportsViewListener,
            final SportsLobbyView _SportsLobbyView) {
    }

    /**
     * The open, close and refresh helpers all take a single NavigationEntry, so only the method
     * name says which one a call reports.
     */
    public static void dispatchEventOpened(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _NavigationEntry) {
    }

    public static void dispatchEventClosed(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _NavigationEntry) {
    }

    public static void dispatchMarketUpdated(
            final SportsViewListener _SportsViewListener,
            final SingleEventNavigationView _SingleEventNavigationView,
            final AnimalRacingSingleEventView _AnimalRacingSingleEventView) {
    }

    public static void dispatchEventRefreshed(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _NavigationEntry) {
    }

    /**
     * Shares its name with SportsViewListener.onFilterChanged but is a static method of this class
     * that takes the listener first; _IsFilterApplied lines up with _Checked.
     */
    public static void onFilterChanged(
            final SportsViewListener _SportsViewListener,
            final LobbyTab _LobbyTab,
            final boolean _IsFilterApplied) {
    }

    public static void onEventClosed(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _Entry) {
    }

    /**
     * Argument order is navigation view, then racing view, as in onMarketUpdated on the listener;
     * the two types differ, so a swap fails to compile.
     */
    public static void onMarketUpdated(
            final SportsViewListener _SportsViewListener,
            final SingleEventNavigationView _NavigationView,
            final AnimalRacingSingleEventView _RacingView) {
    }

    public static void onEventRefreshed(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _Entry) {
    }

    public static void onEventOpened(
            final SportsViewListener _SportsViewListener,
            final NavigationEntry _Entry) {
    }

    public static void onSportDeselected(
            final SportsViewListener _SportsViewListener,
            final SportsLobbyView _SportsView) {
    }

    public static void onSportSelected(
            final SportsViewListener _SportsViewListener,
            final SportsLobbyView _SportsView) {
    }
}
