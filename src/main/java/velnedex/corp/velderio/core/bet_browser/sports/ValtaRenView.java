/*
 * Contract for a navigation screen showing outright event rows: it receives built items with
 * refresh and pull-to-show flags, toggles loading and progress, and exposes its scrollable item
 * list.
 */
package velnedex.corp.velderio.core.bet_browser.sports;

import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.core.bet_browser_new.content.MevLeagueOutrightsPresenter;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.util.List;

public interface ValtaRenView extends NavigationEntry {
    void showEvents(MevLeagueOutrightsPresenter mevLeagueOutrightsPresenter, List<BaseListItem> data, boolean swipeRefresh, boolean isPullToShowVisible);
    void setLoading(boolean isLoading);
    void hideProgress();
    ScrollableItemList getScrollableItemList();
}
