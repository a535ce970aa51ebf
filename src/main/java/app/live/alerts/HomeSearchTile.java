/*
 * Tutorial tile on the LOBBY page that points at the home search control once the page has been
 * resumed at least once. onPageResumed checks the shared visibilityCheck condition: while the
 * condition fails, a resume is only counted, and once the count reaches 1, later resumes call
 * tryShow. The sports view callbacks do no tile work and pass their arguments, with this tile, to
 * SportsViewNotifier.
 */
package app.live.alerts;

import app.analytics.events.SportsViewListener;
import app.analytics.events.SportsViewNotifier;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.concurrent.TimeUnit;

public class HomeSearchTile extends TutorialStep<CountingItem> implements SportsViewListener {

    /**
     * Kept as a field so that the same Condition instance registered with addCondition can also be
     * queried directly in onPageResumed.
     */
    public final Condition visibilityCheck;

    public HomeSearchTile(final Context context,
                          final ObjectNode json,
                          final ItemHost.ChangeListener<TutorialItem> changeListener) {

        super(context, new CountingItem("HomeSearch", json, changeListener), PageType.LOBBY);

        visibilityCheck = this::isNotLocked;

        addCondition(visibilityCheck);
    }

    @Override
    public CharSequence getDescription() {
        return getStringById(StringRes.tutorial_home_search_description);
    }

    @Override
    public CharSequence getSubtitle() {
        // Picks the extended subtitle when the az search feature in the horse racing app config
        // reports itself enabled for the client, and the plain subtitle otherwise.
        return getStringById(VelderioClient.getInstance().getAppConfigManager().getAppConfig().features.horseRacing.azSearch.isEnabled(VelderioClient.getInstance()) ? StringRes.tutorial_home_search_subtitle_extended : StringRes.tutorial_home_search_subtitle);
    }

    private boolean isNotLocked() {
        return getData().getCount() >= 1;
    }

    @Override
    public void onEventClosed(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventOpened(this, navigationEntry);
    }

    @Override
    public void onEventOpened(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventRefreshed(this, navigationEntry);
    }

    @Override
    public void onEventRefreshed(NavigationEntry navigationEntry) {
        SportsViewNotifier.dispatchEventClosed(this, navigationEntry);
    }

    @Override
    public void onSportSelected(SportsLobbyView sportsLobbyView) {
        SportsViewNotifier.dispatchSportSelected(this, sportsLobbyView);
    }

    @Override
    public void onFilterChanged(LobbyTab lobbyTab, boolean b) {
        SportsViewNotifier.dispatchFilterChanged(this, lobbyTab, b);
    }

    @Override
    public void onMarketUpdated(SingleEventNavigationView singleEventNavigationView, AnimalRacingSingleEventView animalRacingSingleEventView) {
        SportsViewNotifier.dispatchMarketUpdated(this, singleEventNavigationView, animalRacingSingleEventView);
    }

    @Override
    public void onSportDeselected(SportsLobbyView sportsLobbyView) {
        SportsViewNotifier.dispatchSportDeselected(this, sportsLobbyView);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry current) {
        // With a count starting at 0, the first resume fails the check and raises the count to 1
        // without showing anything; the second resume passes and calls tryShow. A single resume is
        // never both counted and shown.
        if (!visibilityCheck.isSatisfied()) {
            getData().increment();
        } else {
            tryShow(navigator, current);
        }
    }

    @Override
    public long getDelayMillis() {
        // 5 seconds converts to 5000 milliseconds.
        return TimeUnit.SECONDS.toMillis(5);
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // A new finder is built on each call, aimed at the home_search_target resource id.
        return new TutorialTargetFinder(ResourceIds3.home_search_target);
    }

}
