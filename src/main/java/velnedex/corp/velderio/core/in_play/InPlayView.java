/*
 * Defines the contract a presenter uses to drive the in-play screen. Through it the presenter
 * toggles the loading, progress and refresh indicators, pushes competition and event counts, and
 * fills the list with either sport competitions or event items. It can also show a text message.
 * In return the view supplies its visibility data, the selected sport header and its scrollable
 * list.
 */
package velnedex.corp.velderio.core.in_play;

import app.tabs.HeaderView;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.core.bet_browser.ValtaRenView;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;

import java.util.Collection;
import java.util.List;

public interface InPlayView extends PageDescriptionProvider, ValtaRenView
{
    void setLanguage(String language);

    void setLoading(boolean enable);

    void updateCounts(int competitionsCount, int eventsCount);

    VisibilityListener getInPlayData();

    HeaderView getSelectedSport();

    @Override
    ScrollableItemList getScrollableItemList();

    void setProgressVisible(boolean visible);

    void setRefreshing(boolean isRefreshing);

    void showCompetitions(Collection<SportsCategory> competitions, String sportName, int liveEventsCount, boolean showTabs, boolean showHeader);

    void showEvents(List<BaseListItem> events, boolean resetPosition, boolean isSiteCore);

    void showMessage(String text);
}
