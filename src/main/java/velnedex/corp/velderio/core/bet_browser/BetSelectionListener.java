/*
 * Listener contract that extends the list-item selection listener with one change notification
 * carrying the bet selection, its event, the active market filter and the full market filter list.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.MarketFilter;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.data.ListItemMevSelection;

import java.util.List;

public interface BetSelectionListener extends ListItemMevSelection.Listener {
    void onBetsChanged(BetSelection2 betSelection, Event event, MarketFilter marketFilter, List<MarketFilter> marketFilterList);
}
