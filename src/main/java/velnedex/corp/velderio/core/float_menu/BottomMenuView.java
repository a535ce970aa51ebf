/*
 * Declares what the bottom menu presenter drives on screen: the full item set, which items show,
 * titles, enabled state, highlight and badge counts, plus the lobby tabs, which the presenter
 * null-checks.
 */
package velnedex.corp.velderio.core.float_menu;

import app.tabs.TabsView;

import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

public interface BottomMenuView extends NavigableEntry
{
    void setMenuItems(List<BottomMenuItem> items);

    void setTitle(final BottomMenuItem item, String title);

    void setItemEnabled(final BottomMenuItem item, boolean enabled);

    void setVisibleItems(final List<BottomMenuItem> items);

    void highlightItem(final BottomMenuItem item);

    TabsView<LobbyTab> getTabs();

    void setBadgeCount(
            BottomMenuItem type,
            int count);
}
